/*
 * Shows the user's stored name, ID number and phone number for confirmation, then on submit runs a
 * chain of server calls before opening the next screen. onChargeSubmitClick validates the fields
 * and posts them as command 138, writes them back into the application's shared user info, then
 * calls CheckFanQiZhaList, which posts command 146 and on success calls prepareUpload.
 * prepareUpload fetches init data and hands it to KHuiJinSuo_ZhengXinCheckActivity. Each step
 * shows a progress dialog whose cancel aborts this activity's pending requests, and each hides it
 * in its callback.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Random;

import org.json.JSONException;

public class KHuiJinSuo_UserInfoCheckActivity extends KBaseActivity {

	private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;

	@Bind(R.id.name_edittext)
	EditText name_edittext;

	@Bind(R.id.idno_edittext)
	EditText idno_edittext;

	@Bind(R.id.phoneno_edittext)
	EditText phoneno_edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_baoshang_userinfocheck);
		// Must follow setContentView so the bound views exist; the prefill below reads the shared
		// user info stub.
		ButterKnife.bind(this);

		name_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
		idno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
		phoneno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getTelephone());
	}

	@OnClick(R.id.submit)
	void onChargeSubmitClick(View v) {

		// Checks run phone, then name, then ID number; the first empty one shows its toast and
		// stops. Only length zero is rejected, so a field of spaces passes.
		if (phoneno_edittext.getText().toString().length() == 0) {
			Toast.makeText(KHuiJinSuo_UserInfoCheckActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
			return;
		}

		if (name_edittext.getText().toString().length() == 0) {
			Toast.makeText(KHuiJinSuo_UserInfoCheckActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
			return;
		}

		if (idno_edittext.getText().toString().length() == 0) {
			Toast.makeText(KHuiJinSuo_UserInfoCheckActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
			return;
		}

		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancels requests posted with this activity as context, which covers the request
				// started just below.
				KHttpClient.singleInstance().cancel(KHuiJinSuo_UserInfoCheckActivity.this);
			}
		});

		JSONObject json = new JSONObject();

		Random rd = new Random();

		json.put("idno", idno_edittext.getText().toString());
		json.put("custname", name_edittext.getText().toString());
		json.put("mobile", phoneno_edittext.getText().toString());

		// The body is the three trimmed-free field texts, e.g.
		// {"idno":"...","custname":"...","mobile":"..."}, sent as command 138 together with the
		// current user info stub.
		KHttpClient.singleInstance().postData(KHuiJinSuo_UserInfoCheckActivity.this, 138, json.toJSONString(), KBaseApplication.getInstance()
				.getUserInfoStub(), new KHttpCallBack() {

			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				DialogProvider.hideProgressBar();

				try {
					// parsed only to reject malformed content
					org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
					// Writing the confirmed values back means the stub passed by the later
					// postData calls carries them.
					KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
					userinfo.setManager(name_edittext.getText().toString());
					userinfo.setTelephone(phoneno_edittext.getText().toString());
					userinfo.setId_number(idno_edittext.getText().toString());
					KBaseApplication.getInstance().setUserInfoStub(userinfo);

					CheckFanQiZhaList();

				} catch (JSONException e) {
					// On unparsable content the user info is left unchanged and the chain stops
					// here, with the progress dialog already hidden.
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Posts the licence id with reqFlag "2" as command 143, then shows one of two alerts depending
	 * on whiteList; in both, pressing the button finishes the activity when isGO is "N" and
	 * otherwise continues with CheckFanQiZhaList.
	 */
	void CheckWhiteList() {

		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				KHttpClient.singleInstance().cancel(KHuiJinSuo_UserInfoCheckActivity.this);
			}
		});

		JSONObject json = new JSONObject();

		Random rd = new Random();

		json.put("liceId", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
		json.put("reqFlag", "2");

		KHttpClient.singleInstance().postData(KHuiJinSuo_UserInfoCheckActivity.this, 143, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {

					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
						DialogProvider.hideProgressBar();

						try {
							final org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
							// optString yields an empty string for a missing key, so an absent
							// whiteList takes the else branch and an absent isGO continues the
							// chain.
							if (contentJSON.optString("whiteList").equals("Y")) {
								DialogProvider.alert(KHuiJinSuo_UserInfoCheckActivity.this, "温馨提示：", "白名单命中，请继续", "继续", new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										if (contentJSON.optString("isGO").equals("N")) {
											finish();
										} else {
											CheckFanQiZhaList();
										}

									}
								});
							} else {
								DialogProvider.alert(KHuiJinSuo_UserInfoCheckActivity.this, "温馨提示：", "白名单未命中，可能影响支付功能", "确定", new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {

										if (contentJSON.optString("isGO").equals("N")) {
											finish();
										} else {
											CheckFanQiZhaList();
										}

									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Posts command 146 with only a random number as body and moves on to prepareUpload whenever
	 * the business-success callback fires, without reading the response.
	 */
	void CheckFanQiZhaList() {

		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				KHttpClient.singleInstance().cancel(KHuiJinSuo_UserInfoCheckActivity.this);
			}
		});

		JSONObject json = new JSONObject();

		Random rd = new Random();

		// nextInt may be negative, e.g. "-1382" is a possible value.
		json.put("random", "" + rd.nextInt());

		KHttpClient.singleInstance().postData(KHuiJinSuo_UserInfoCheckActivity.this, 146, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {

					@Override
					public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
						DialogProvider.hideProgressBar();

						prepareUpload();

					}

				});

	}

	/**
	 * Posts empty parameters to a fixed upload-init endpoint and passes the raw response on to the
	 * next screen.
	 */
	private void prepareUpload() {
		KHttpClient httpTools = KHttpClient.singleInstance();
		DialogProvider.showProgressBar(KHuiJinSuo_UserInfoCheckActivity.this, "正在初始化数据,请稍等...");
		RequestParams params = new RequestParams();

		String initURL = "https://upload.example/mp/memberFileMobileUploadAction!initUploadListBL.do";
		httpTools.postData(KHuiJinSuo_UserInfoCheckActivity.this, initURL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				DialogProvider.hideProgressBar();
				// Every space is stripped, including any inside values, e.g. "{ \"k\": \"a b\" }"
				// becomes "{\"k\":\"ab\"}".
				String initDataStr = arg0.result.replace(" ", "");
				Intent intent = new Intent(KHuiJinSuo_UserInfoCheckActivity.this, KHuiJinSuo_ZhengXinCheckActivity.class);
				intent.putExtra("ArgKeyInitData", initDataStr);
				intent.putExtra("isfirst", true);
				KHuiJinSuo_UserInfoCheckActivity.this.startActivity(intent);
				// Finishing removes this screen, so going back from the next one does not return
				// here.
				finish();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The user stays on this screen, and submitting again reruns the whole chain from
				// command 138.
				DialogProvider.hideProgressBar();
				Toast.makeText(KHuiJinSuo_UserInfoCheckActivity.this, "初始化错误,请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
