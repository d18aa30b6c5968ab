/*
 * Runs a face-recognition identity check for the logged-in user through the TESeal liveness SDK,
 * then reports the outcome to the app's server. onCreate fills the ID-number and name fields from
 * the stored user info, wires the init and start buttons, and clicks init itself. A successful SDK
 * init enables start and clicks it, which launches faceAuth. During auth the SDK calls
 * idCardCompareListener, which stores in idisright whether the recognized data matches the fields.
 * onError reads that flag to choose between a mismatch dialog and a retry flow counted by times,
 * and updateState posts the result and closes the screen once the server accepts it.
 */
package com.dradevex.etongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.tsign.esign.tsignlivenesssdk.TESeal;
import cn.tsign.esign.tsignlivenesssdk.bean.AuthResult;
import cn.tsign.esign.tsignlivenesssdk.bean.TESealConfig;
import cn.tsign.esign.tsignlivenesssdk.bean.custom.CustomStyle;
import cn.tsign.esign.tsignlivenesssdk.callback.FaceAuthListener;
import cn.tsign.esign.tsignlivenesssdk.callback.IdCardCompareListener;
import cn.tsign.esign.tsignlivenesssdk.callback.InitListener;
import cn.tsign.esign.tsignlivenesssdk.enums.EnumLogo;
import cn.tsign.esign.tsignlivenesssdk.enums.EnumServer;
import cn.tsign.network.enums.Sign.EnumAlgorithm;
import cn.tsign.network.util.androidCommonMaster.StringUtils;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class KMyXinYong_RenLianShiBie1Activity extends Activity {
	public static final String PROJECT_ID = "YOUR_PROJECT_ID";
	public static final String PROJECT_SECRET = "YOUR_PROJECT_SECRET";
	private static final String RSA_PRIVATE_KEY = "";
	private EditText mEtIdCard, mEtName;
	private Button mBtnInit, mBtnStart;
	private TextView mTvText;

	/**
	 * Passed into the SDK config on every init, so every init in this screen targets this server
	 * mode.
	 */
	private EnumServer server = EnumServer.simulation;// 模拟服务器运行模式
	/**
	 * Never reset, so only the first counted failure gets the plain retry dialog; every later one
	 * gets the dialog whose cancel reports a failed check.
	 */
	int times = 0; // 记录验证失败的次数
	/**
	 * Starts true and is overwritten only by idCardCompareListener.compare, so onError sees the
	 * result of the most recent comparison.
	 */
	boolean idisright = true; // 记录身份证与系统资料中的身份证是否一致

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_myxinyong_renlianshibie);
		mEtIdCard = (EditText) findViewById(R.id.idCard);
		mEtName = (EditText) findViewById(R.id.name);
		mBtnInit = (Button) findViewById(R.id.BtnInit);
		mBtnStart = (Button) findViewById(R.id.startButton);
		mTvText = (TextView) findViewById(R.id.text);
		// Lets the user select and copy the raw SDK JSON that the callbacks write here.
		mTvText.setTextIsSelectable(true);
		// compare() reads these fields rather than the stored user info, so any edit the user
		// makes changes what the recognized ID and name are checked against.
		mEtIdCard.setText(KBaseApplication.getInstance().getUserInfoStub()
				.getId_number());
		mEtName.setText(KBaseApplication.getInstance().getUserInfoStub()
				.getManager());
		mBtnInit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvText.setText("");
				// The back of the ID card is not requested; the same credentials also key the
				// hmacSha256 signing set below.
				TESealConfig config = new TESealConfig.Builder(
						getApplicationContext()).setNeedIdCardBack(false)
						.setProject_id(PROJECT_ID)
						.setProject_secret(PROJECT_SECRET).setServer(server)
						.build();
				TESeal.getInstance().init(config, new InitListener() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Start is enabled only from a successful init, and clicking it at once
						// chains init straight into face authentication without user action.
						mBtnStart.setEnabled(true);
						mTvText.setText(jsonObject.toString());

						mBtnStart.performClick();// 初始化之后立即开始认证
					}

					@Override
					public void onFailure(JSONObject jsonObject) {
						mTvText.setText(jsonObject.toString());
					}
				});

				// Encryption and style are applied right after init is requested, whatever init
				// later reports.
				TESeal.getInstance().setEncrypt(EnumAlgorithm.hmacSha256,
						PROJECT_SECRET);
				configStyle();
			}
		});

		mBtnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvText.setText("");
				TESeal teSeal = TESeal.getInstance();
				if (teSeal != null) {
					// The comparison listener is supplied alongside the result callbacks, so
					// idisright is updated before this auth reports success or error.
					TESeal.getInstance().faceAuth(
							KMyXinYong_RenLianShiBie1Activity.this,
							idCardCompareListener, new FaceAuthListener() {
								@Override
								public void onSuccess(JSONObject json) {
									AuthResult authResult = new AuthResult(json);

									String idNo = authResult.getIdNo();// 身份证号码
									String name = authResult.getName();// 姓名
									String eventId = authResult.getServiceId();// 事件id
									String evidenceId = authResult
											.getEvidenceId();// 凭证id
									String frontIdCardBase64 = authResult
											.getFrontIdCard();// 身份证正面图像base64
									String backIdCardBase64 = authResult
											.getBackIdCard();// 身份证反面图像base64
									String validity = authResult.getValidity();// 有效期
									mTvText.setText(json.toString());
									// Only the service id from the result reaches the server,
									// paired with the pass flag "1".
									updateState(authResult.getServiceId(), "1");
								}

								@Override
								public void onError(JSONObject json) {
									// A mismatch ends the screen without counting a failure and
									// without calling updateState, so no result is sent to the
									// server.
									if (idisright == false) {
										// 身份证号码与系统资料不一致
										DialogProvider
												.alert(KMyXinYong_RenLianShiBie1Activity.this,
														"温馨提示：",
														"您证件的身份证号码识别结果与系统资料中的身份证号码("
																+ KBaseApplication
																		.getInstance()
																		.getUserInfoStub()
																		.getId_number()
																+ ")不一致，请检查",
														"确认",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																DialogProvider
																		.hideAlertDialog();
																KMyXinYong_RenLianShiBie1Activity.this
																		.finish();
															}
														});
									} else {

										// Example: first failure makes times 1, and its cancel
										// only closes the screen; a second failure makes times 2,
										// and its cancel sends pass flag "0" with an empty service
										// id. Retry clicks init, so the SDK is fully initialised
										// again before the next attempt.
										times++;
										if (times == 1) {
											// 验证失败
											DialogProvider
													.alert(KMyXinYong_RenLianShiBie1Activity.this,
															"温馨提示：",
															"抱歉您未通过验证，请重试", "重试",
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	mBtnInit.performClick();
																}
															}, "取消",
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	KMyXinYong_RenLianShiBie1Activity.this
																			.finish();
																}
															});

										} else {
											DialogProvider
													.alert(KMyXinYong_RenLianShiBie1Activity.this,
															"温馨提示：",
															"抱歉您没有通过人脸识别认证，是否取消该验证",
															"重试",
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	mBtnInit.performClick();
																}
															}, "取消",
															new View.OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																	updateState(
																			"",
																			"0");
																}
															});
										}

										mTvText.setText(json.toString());
									}
								}

								@Override
								public void onCancel(JSONObject json) {
									// A user cancel changes no state and sends nothing to the
									// server.
									mTvText.setText(json.toString());
								}
							});
				}
			}
		});

		// 显示版本
		setTitle(getTitle() + " V" + getVersion());
		mBtnInit.performClick();// 调用完成初始化
	}

	/**
	 * Posts command 116 with the pass flag and service id; the progress dialog can be cancelled,
	 * which aborts requests tied to this activity.
	 */
	void updateState(String service_id, String ispass) {
		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(
						KMyXinYong_RenLianShiBie1Activity.this);
			}
		});

		JSONObject obj = new JSONObject();
		try {
			obj.put("face_pass", ispass);
			obj.put("service_id", service_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		KHttpClient.singleInstance().postData(this, 116, obj.toString(),
				KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {
					@Override
					public void handleBusinessLayerSuccess(final int command,
							final KBaseHttpResponseBean result,
							boolean isReturnSuccess) {
						DialogProvider.hideProgressBar();
						// The screen closes only when the call succeeds and the server code is
						// "0000"; any other reply just hides the progress dialog and leaves the
						// screen open with no message.
						if (isReturnSuccess
								&& result.getRet_code().equals(
										"0000")) {
							Toast.makeText(
									KMyXinYong_RenLianShiBie1Activity.this,
									"验证完毕！", Toast.LENGTH_SHORT).show();

							finish();
						}
					}

					@Override
					protected void handleHttpLayerFailure(HttpException error,
							String msg) {
						// On a network-level failure the screen stays open with a toast, so the
						// user can trigger the same path again.
						DialogProvider.hideProgressBar();
						Toast.makeText(
								KMyXinYong_RenLianShiBie1Activity.this,
								"更新状态失败，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Posts command 114 with fixed step fields and opens the card-binding screen on any
	 * business-layer reply, without checking isReturnSuccess or the return code.
	 */
	private void getSteps() {

		KHttpClient client = KHttpClient.singleInstance();

		DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");

		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("oper_type", "2");
		json.put("done_no", "3");
		json.put("is_last", "0");
		json.put("req_flag", "2");

		client.postData(this, 114, json.toJSONString(),
				KBaseApplication.getInstance().getUserInfoStub(),
				new KHttpCallBack() {
					@Override
					public void handleBusinessLayerSuccess(final int command,
							final KBaseHttpResponseBean result,
							boolean isReturnSuccess) {
						DialogProvider.hideProgressBar();

						Intent intent = new Intent();
						intent.setClass(KMyXinYong_RenLianShiBie1Activity.this,
								KMyXinYong_BindCardActivity.class);
						startActivity(intent);
						finish();

					}

					@Override
					protected void handleHttpLayerFailure(HttpException error,
							String msg) {
						DialogProvider.hideProgressBar();
						Toast.makeText(
								KMyXinYong_RenLianShiBie1Activity.this,
								"更新失败，请重试", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	// 设置样式
	private void configStyle() {
		// The colours are passed as resource ids, and the style is registered with the SDK
		// singleton, so it applies to later auth screens.
		CustomStyle customStyle = CustomStyle.getDefault();// 初始化默认值
		customStyle.setTitleBackgroundColor(R.color.tsign_black);// 设置标题栏背景色
		customStyle.setTitleTextColor(R.color.tsign_red);// 设置标题字体颜色

		customStyle.setButtonTextColor(R.color.yellow);// 设置按钮字体颜色
		customStyle.setLogoIconOrText(EnumLogo.icon);// 设置logo是文字还是图片

		customStyle.setCameraCornerColor(R.color.green);// 设置相机扫描框颜色

		TESeal.getInstance().setCustomStyle(customStyle);
	}

	/** 获取版本号 */
	public String getVersion() {
		// Returns the installed versionName, falling back to "1.0" if there is no application
		// context or the package lookup fails.
		Context ctx = this.getApplicationContext();
		if (ctx != null) {
			try {
				return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "1.0";
	}

	/**
	 * Each pair is compared only when both the SDK value and the field are non-empty, so an empty
	 * side counts as a match. For example, an SDK name with an empty name field still returns
	 * true, while differing non-empty ID numbers return false.
	 */
	private IdCardCompareListener idCardCompareListener = new IdCardCompareListener() {
		@Override
		public boolean compare(String idNo, String name) {
			boolean isright = true;
			String idno1 = mEtIdCard.getText().toString();
			String name1 = mEtName.getText().toString();
			if (!StringUtils.isEmpty(idNo) && !StringUtils.isEmpty(idno1)) {
				if (!StringUtils.isEquals(idno1, idNo)) {
					isright = false;

				}
			}

			if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(name1)) {
				if (!StringUtils.isEquals(name1, name)) {
					isright = false;

				}
			}
			// The result is kept for onError, which cannot otherwise tell a data mismatch from a
			// failed face check.
			idisright = isright;

			return isright;
		}

	};

}
