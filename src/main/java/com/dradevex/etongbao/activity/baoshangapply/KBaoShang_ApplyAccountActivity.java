/*
 * Collects bank card and identity details to open an account, then drives the signing steps that
 * follow. onCreate prefills name, id and phone from the application's user info stub, loads the
 * supported banks into a spinner, and auto-selects a bank once eight card digits are typed. On
 * submit, the form is validated and posted with command 129; the reply is stored in contentJSON
 * before the signing activity is opened for a result. A result code of 200 leads to startGetcode,
 * which reads contentJSON, so the submit reply must arrive before that step.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.KMyXinYong_SignActivity;
import com.dradevex.etongbao.adapter.KBankSelectSpinnerAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KBankItemBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.widget.TextInputDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class KBaoShang_ApplyAccountActivity extends KBaseActivity {
	@Bind(R.id.get_sms_code_btn)
	Button btnGetSmsCode;
	@Bind(R.id.sms_code_edittext)
	EditText sms_code_edittext;
	@Bind(R.id.cardno_edittext)
	EditText cardno;
	@Bind(R.id.name_edittext)
	EditText name_edittext;
	@Bind(R.id.idno_edittext)
	EditText idno_edittext;
	@Bind(R.id.phoneno_edittext)
	EditText phoneno_edittext;
	
	private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;
	
	/**
	 * Created lazily by startTimer and reused afterwards; onDestroy cancels it.
	 */
	CountDownTimer countDownTimer;
	private KBankSelectSpinnerAdapter adapter;
	private Spinner  mBankSeletctSpinner;
	/**
	 * Backs the spinner adapter: position 0 is the placeholder and position i+1 holds tempList
	 * entry i.
	 */
	private List<KBankItemBean> bankList = new ArrayList<KBankItemBean>();
	/**
	 * Stays -1 until the spinner reports a selection, and 0 means the placeholder; submit rejects
	 * both values.
	 */
	int bankindex=-1;
	String agmt_no = "";
	String serviceId = "";
	/**
	 * Holds the server's banks without the placeholder and stays null until the list loads, which
	 * the card-BIN match checks for.
	 */
	List<KBankItemBean> tempList;
	/**
	 * Written by the submit callback and read by startGetcode after the signing activity returns.
	 */
	JSONObject contentJSON;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_baoshang_applyaccount);
		ButterKnife.bind(this);
		name_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
		idno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
		phoneno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getTelephone());
		// A nonzero value restarts the SMS button countdown for that many milliseconds, so a
		// countdown begun earlier carries on across screens.
		int time = CheckUtil.GetSMSTime();
		if(time != 0){
			startTimer(time);
		}
		adapter = new KBankSelectSpinnerAdapter(this);
		mBankSeletctSpinner = (Spinner)findViewById(R.id.bankSelectSpinner);
		mBankSeletctSpinner.setPrompt("请选择绑定卡所属的银行");
		adapter = new KBankSelectSpinnerAdapter(KBaoShang_ApplyAccountActivity.this);
		// This instance is shared with the adapter, and loadSupportBanckList later fills it in
		// place with clear and addAll.
		bankList = new ArrayList<>(); 
		adapter.setBankList(bankList);
		mBankSeletctSpinner.setAdapter(adapter);
		mBankSeletctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Later used directly as an index into bankList, placeholder included.
				bankindex = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		loadSupportBanckList();
		cardno.addTextChangedListener(new TextWatcher() {
		     @Override
		     public void onTextChanged(CharSequence s, int start, int before, int count) {
		             
		     }
		     @Override
		     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    	 
		     }
		     @Override
		     public void afterTextChanged(Editable s) {
				// the first 8 digits (card BIN) identify the issuing bank
				if(s.length() == 8){
					// The load fires only when the text length is exactly eight, so typing a ninth
					// digit does nothing and deleting back to eight fires it again.
					loadSupportBanckList_Pipei(s.toString());
				}
		     }    
		});		


		
	}
	/**
	 * Posts the card BIN with the same command used for the bank list and reads hit_bank_id from
	 * the reply. The matching bank is selected in the spinner, which in turn updates bankindex
	 * through the selection listener. If the bank list has not loaded yet, nothing is selected.
	 */
	private void loadSupportBanckList_Pipei(String card_bin) {
		KHttpClient httpTools = KHttpClient.singleInstance();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("app_type", "11");
		jsonObject.put("card_bin", card_bin);
		KUserInfoStub user = new KUserInfoStub();
		httpTools.postData(KBaoShang_ApplyAccountActivity.this, 3, jsonObject,user, new KHttpCallBack() {
			
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

				if(isReturnSuccess){
					// A return code counts as success when it ends in 0000.
					if(result.getRet_code().endsWith("0000")){
						try {
							JSONObject jsonContent = new JSONObject(result.getContent());
							String hit_bank_id = jsonContent.optString("hit_bank_id");
							if(hit_bank_id.length()>0 && tempList != null){
								for(int i=0;i<tempList.size();i++){
									// There is no break, so if several entries share the id, the
									// last one wins. For example, a hit at tempList index 2
									// selects spinner position 3.
									if(hit_bank_id.equals(tempList.get(i).getBank_id())){
										// +1 skips the placeholder entry at the top of the spinner
										mBankSeletctSpinner.setSelection(i+1);
									}
								}
							}
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});
	}	
	/**
	 * Shows a cancellable progress dialog, and cancelling it aborts the requests tagged with this
	 * activity.
	 */
	private void loadSupportBanckList(){
		DialogProvider.showProgressBar(KBaoShang_ApplyAccountActivity.this, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBaoShang_ApplyAccountActivity.this);
			}
		});
		KHttpClient httpTools = KHttpClient.singleInstance();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("app_type", "11");
		KUserInfoStub user = new KUserInfoStub();
		httpTools.postData(KBaoShang_ApplyAccountActivity.this, 3, jsonObject,user, new KHttpCallBack() {
			
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

				// The dialog is hidden before any outcome check, so it closes on failure too.
				DialogProvider.hideProgressBar();	
				if(isReturnSuccess){

					if(result.getRet_code().endsWith("0000")){
						// Clearing first and adding the placeholder keeps position 0 as the prompt
						// entry on every reload.
						bankList.clear();
						bankList.add(new KBankItemBean("00000000","请选择绑定卡所属银行"));
						String retJson = result.getContent();
						// The content is a JSON object whose "list" field is an array of bank
						// items.
						String jsonList = JSON.parseObject(retJson).getString("list");
						tempList = JSON.parseArray(jsonList, KBankItemBean.class);
						bankList.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}

			}

		});		
	}
	/**
	 * Counts down in one-second ticks with the button unclickable; each label shows the whole
	 * seconds left, truncated. When the countdown finishes, the label resets and clicks are
	 * allowed again.
	 */
	private void startTimer(int time) {
		if (countDownTimer == null) {
			countDownTimer = new CountDownTimer(time, 1000) {
				public void onTick(long millisUntilFinished) {
					btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
					btnGetSmsCode.setClickable(false);
				}

				public void onFinish() {
					btnGetSmsCode.setText("获取验证码");
					btnGetSmsCode.setClickable(true);
				}
			};
		} else {
			// Reusing the existing timer restarts it with its first duration, so time only matters
			// on the first call.
			countDownTimer.cancel();
		}
		countDownTimer.start();
	}	
	@Override
	protected void onDestroy() {
		// Cancelling here stops later ticks from touching the button after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	@OnClick(R.id.submit)
	void onChargeSubmitClick(View view) {
		// The checks run in order, and the first empty field shows its own toast and stops the
		// submit.
		if (cardno.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_LONG).show();
			return;
		}
		if (phoneno_edittext.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			return;
		}		
		if (name_edittext.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
			return;
		}
		if (idno_edittext.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
			return;
		}						
		if (bankindex == 0) {
			Toast.makeText(this, "请选择银行卡开户行", Toast.LENGTH_LONG).show();
			return;
		}
		if (bankindex == -1) {
			Toast.makeText(this, "请选择银行卡开户行", Toast.LENGTH_LONG).show();
			return;
		}
		DialogProvider.showProgressBar(KBaoShang_ApplyAccountActivity.this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBaoShang_ApplyAccountActivity.this);
			}
		});
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		Random ran = new Random();
		json.put("idcard_no", idno_edittext.getText().toString());
		json.put("telephone_number", phoneno_edittext.getText().toString());
		json.put("card_no", cardno.getText().toString());
		// This requires the launching intent to carry extras containing receive_no.
		json.put("receive_no",getIntent().getExtras().getString("receive_no"));
		json.put("customer_name", name_edittext.getText().toString());
		json.put("cerificate_type", "01");
		// Because bankList includes the placeholder, a valid bankindex is at least 1 here.
		json.put("union_no", bankList.get(bankindex).getUnion_no());
		KHttpClient.singleInstance().postData(KBaoShang_ApplyAccountActivity.this, 129, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				
				DialogProvider.hideProgressBar();
				// Either a failed business-layer result or a return code not ending in 0000 takes
				// this path.
				if(!isReturnSuccess || !result.getRet_code().endsWith("0000")){
					Toast.makeText(KBaoShang_ApplyAccountActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
					return;
				}

				try {
					// The reply is kept for startGetcode, which runs after the signing activity
					// returns.
					contentJSON=new JSONObject(result.getContent());
					Intent intent = new Intent();
					intent.putExtra("receive_no",getIntent().getExtras().getString("receive_no"));
					intent.setClass(KBaoShang_ApplyAccountActivity.this,KBaoShang_c0_SignActivity.class);
					// onActivityResult checks only resultCode, so the request code 100 is not
					// compared there.
					startActivityForResult(intent,100);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the toast also appears when parsing the
				// content fails.
				Toast.makeText(KBaoShang_ApplyAccountActivity.this, "认证成功！", Toast.LENGTH_LONG).show();

			}

		});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 continues; any other result, including backing out, shows the toast
		// asking the user to resubmit.
		if(resultCode == 200){
			startGetcode();
		}
		else{
			Toast.makeText(this, "您未同意协议内容，请重新提交", Toast.LENGTH_SHORT)
			.show();
		}
	}
	void startGetcode() {
		
		// A non-empty account_no goes straight to the web signing page and closes this screen,
		// skipping command 132.
		if (contentJSON.optString("account_no").length() > 0) {
			Intent intent = new Intent();
			intent.putExtra("receive_no", getIntent().getExtras().getString("receive_no"));
			intent.putExtra("account_no", contentJSON.optString("account_no"));
			intent.putExtra("auth_code", contentJSON.optString("auth_code"));
			intent.putExtra("request_id", contentJSON.optString("request_id"));
			intent.setClass(KBaoShang_ApplyAccountActivity.this, KBaoShang_Sign_WebActivity.class);
			startActivity(intent);
			finish();
		} else {
			// When is_sms is "Y", the user is asked for the SMS code; otherwise the request goes
			// ahead with an empty code.
			if(contentJSON.optString("is_sms").equals("Y")){
				Toast.makeText(this,"短信验证码已发送，请填写", Toast.LENGTH_LONG).show();
				DialogProvider.showTextInputDiaolog(KBaoShang_ApplyAccountActivity.this, new TextInputDialog.OnConfirmClickListener() {
					@Override
					public void onConfirmClick(String pwd) {
						startAPPLYACCOUNT(pwd,contentJSON.optString("request_id"));
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogProvider.hidePwdInputDialog();
					}
				});	
			}
			else{
				startAPPLYACCOUNT("",contentJSON.optString("request_id"));
			}

		}
	}
	/**
	 * Posts receive_no, the request id and the SMS code with command 132. On success it opens the
	 * web signing page and finishes this screen; otherwise it shows a failure toast.
	 */
	void startAPPLYACCOUNT(String smscode,String requestid) {
		DialogProvider.showProgressBar(KBaoShang_ApplyAccountActivity.this, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBaoShang_ApplyAccountActivity.this);
			}
		});
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		Random ran = new Random();
		json.put("receive_no",getIntent().getExtras().getString("receive_no"));
		json.put("request_id",requestid);
		json.put("sms_code", smscode);
		KHttpClient.singleInstance().postData(KBaoShang_ApplyAccountActivity.this, 132, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				
				DialogProvider.hideProgressBar();
				// This step needs an exact "0000", unlike the endsWith checks elsewhere, and it
				// does not read isReturnSuccess.
				if(result.getRet_code().equals("0000")){
					try {
						JSONObject contentJSON=new JSONObject(result.getContent());
						Intent intent = new Intent();
						intent.putExtra("receive_no",getIntent().getExtras().getString("receive_no"));							
						intent.putExtra("account_no", contentJSON.optString("account_no"));
						intent.putExtra("auth_code", contentJSON.optString("auth_code"));
						// The reply's request_id2 is forwarded under the key request_id.
						intent.putExtra("request_id", contentJSON.optString("request_id2"));
						intent.setClass(KBaoShang_ApplyAccountActivity.this, KBaoShang_Sign_WebActivity.class);
						startActivity(intent);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(KBaoShang_ApplyAccountActivity.this, "开户失败，请重试", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(KBaoShang_ApplyAccountActivity.this, "开户失败，请重试", Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	/**
	 * Reports step progress with command 114 behind a progress dialog. On a business-layer reply
	 * it shows an alert whose button opens the credit signing screen; on an HTTP-layer failure it
	 * shows a retry toast.
	 */
	private void getSteps() {

		DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
		json.put("oper_type", "2");
		json.put("done_no", "4");
		json.put("is_last", "0");

		KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				DialogProvider.hideProgressBar();
				// The alert appears whatever isReturnSuccess says, since only HTTP-layer failures
				// reach the other callback.
				DialogProvider.alert(KBaoShang_ApplyAccountActivity.this, "温馨提示", "身份认证已完成！",
						"下一步", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(KBaoShang_ApplyAccountActivity.this, KMyXinYong_SignActivity.class);
								startActivity(intent);
								finish();
							}
						});
			}

			@Override
			protected void handleHttpLayerFailure(HttpException error, String msg) {
				DialogProvider.hideProgressBar();
				Toast.makeText(KBaoShang_ApplyAccountActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
