/*
 * Repayment screen for one loan item passed in the launching intent. onCreate prefills the amount
 * with the item's total balance and resumes any running SMS countdown. It then asks the server for
 * the bound card's bank name and for the user's card list, which feeds a picker that changes the
 * paying card. The SMS button starts a countdown and requests a code. Submit validates the inputs
 * and agreement checkboxes, then posts command 117; on "0000" it opens the progress screen and
 * finishes, otherwise it shows the server message.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_NongXin_Sign1Activity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_NongXin_SignActivity;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.bean.normal.KBankItemBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.fragment.KNanYueLoanListFragment1;
import com.dradevex.etongbao.fragment.KWaitToPayOrderFragment1;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.ValueUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KBoHai_Loan_PayActivity extends KBaseActivity {
	private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;

	@Bind(R.id.submit) Button submit;
	@Bind(R.id.chargeAmt) EditText chargeAmt;
	@Bind(R.id.allamount) EditText allamount;
	@Bind(R.id.card_no) EditText card_no;
	@Bind(R.id.get_sms_code_btn) Button btnGetSmsCode;
	@Bind(R.id.sms_code_edittext) EditText sms_code_edittext;
	@Bind(R.id.wxnotice) LinearLayout wxnotice;
	@Bind(R.id.wxnoticetv) TextView wxnoticetv;
	@Bind(R.id.agree) CheckBox cb;
	@Bind(R.id.agree1) CheckBox cb1;
	@Bind(R.id.xieyill) LinearLayout xieyill;
	@Bind(R.id.xieyill1) LinearLayout xieyill1;
	@Bind(R.id.cardno) TextView cardno;

	/**
	 * Last card list returned by command 149; picker positions index straight into it, so it must
	 * not be replaced while the picker shows labels built from an older list.
	 */
	JSONArray mycardlistArray = new JSONArray();
	/**
	 * Picker position of the card in use, used as the picker's default selection; it stays 0 if no
	 * listed card matches the bound card.
	 */
	int currentCardnoIndex = 0;
	/**
	 * Card number sent as pay_for_bank_card; starts as the bound card and changes only when the
	 * user picks another card.
	 */
	String currentUseCardNo = "";

	double all = 0;
	String Discount = "";

	/**
	 * Supplies the total balance, fee, account number and loan id used by the form and the payment
	 * request; onCreate reads it from the ArgsKeyLoanPayItem extra.
	 */
	KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;
	CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_activity_bohai_loan_pay);
		ButterKnife.bind(this);

		// Assumes the intent carries extras; getExtras() is dereferenced directly here and again
		// in the SMS and payment paths.
		card_no.setText(this.getIntent().getExtras().getString("cardNo"));
		loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem) this.getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem");
		wxnotice.setVisibility(View.INVISIBLE);

		allamount.setText(loanPayItem.getTotal_balance() + " 元");
		// Prefills the editable amount with the full balance; submit later rejects any value above
		// this balance.
		chargeAmt.setText("" + loanPayItem.getTotal_balance());

		// A nonzero value is passed to CountDownTimer as milliseconds, so the button stays locked
		// for the time that remains rather than restarting a full countdown.
		int time = CheckUtil.GetSMSTime();
		if (time != 0) {
			startTimer(time);
		}

		// The two agreement rows are made visible only when nx_withhold is exactly "0"; submit
		// still requires both checkboxes whether or not the rows are shown.
		if (KBaseApplication.getInstance().getUserInfoStub().getNx_withhold() != null && KBaseApplication.getInstance().getUserInfoStub().getNx_withhold().equals("0")) {
			xieyill.setVisibility(View.VISIBLE);
			xieyill1.setVisibility(View.VISIBLE);
		}
		EventBus.getDefault().post(new KNanYueLoanListFragment1.Fresh());

		// The card label is set three times. It starts as the masked bound card, the bank lookup
		// can add "[bank]" to it, and the card-list response does not change it. Whichever lookup
		// callback runs last leaves its text.
		currentUseCardNo = KBaseApplication.getInstance().getUserInfoStub().getBinding_no();
		cardno.setText(hideCardNo(currentUseCardNo));
		loadSupportBanckList_Pipei(currentUseCardNo);
		getMyBankList();


	}

	/**
	 * Looks up the bank for a card by its first eight digits (command 3) and, on a match, appends
	 * that bank name to the masked bound card.
	 */
	private void loadSupportBanckList_Pipei(String card_bin)
	{
		// Keeps at most eight leading digits; a shorter number is sent unchanged, and a null
		// number would throw here.
		card_bin = card_bin.length() >= 8 ? card_bin.substring(0, 8) : card_bin;
		KHttpClient httpTools = KHttpClient.singleInstance();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("app_type", "11");
		jsonObject.put("card_bin", card_bin);


		KUserInfoStub user = new KUserInfoStub();
		httpTools.postData(this, 3, jsonObject, user, new KHttpCallBack() {
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

				if(isReturnSuccess)
				{
					// This check uses endsWith("0000"), so any code ending in 0000 is accepted,
					// while the other requests here compare with equals.
					if(result.getRet_code().endsWith("0000"))
					{
						try {
							org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
							String hit_bank_id = obj.optString("hit_bank_id");
							String jsonList = obj.getString("list");
							List<KBankItemBean> tempList = JSON.parseArray(jsonList, KBankItemBean.class);
							// An empty hit_bank_id skips the scan. Every list item is checked, so
							// if several share the id, the last match sets the label.
							if(hit_bank_id.length() > 0){
								for (int i=0; i<tempList.size(); i++) {
									if(hit_bank_id.equals(tempList.get(i).getBank_id())){
										cardno.setText(hideCardNo(KBaseApplication.getInstance().getUserInfoStub().getBinding_no()) + "[" + tempList.get(i).getBank_name() + "]");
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
	 * Masks a card number while keeping its first four and last four characters, with at most four
	 * '*' between them. Example: "6222021234567890" keeps "6222", turns indexes 4 to 7 into
	 * "****", drops indexes 8 to 11 and keeps "7890", giving "6222****7890". A number of eight
	 * characters or fewer comes back unchanged, and a null argument throws.
	 */
	public static String hideCardNo(String cardNo){

		if(cardNo.length()== 0)
			return "";

		int len = cardNo.length();//卡号的位数
		int rangeBegin = 4;//*隐藏位的起始位
		int rangeEnd = 4;//末尾保留的位数
		int range=0; //已经替换*的数目
		String replaceSymbol ="*";
		StringBuffer sb = new StringBuffer();
		// Characters inside the hidden range after the fourth '*' are skipped, not appended, so
		// the output length is at most nine plus any extra middle digits removed; for sixteen
		// digits it is twelve.
		for(int i=0;i<len;i++){
			if(i>=rangeBegin && i<len-rangeEnd){
				if(range<4){
					range++;
					sb.append(replaceSymbol);  //begin的位置开始替换，循环一次，range+1

				}

			}else{
				sb.append(cardNo.charAt(i));
			}
		}
		return sb.toString();

	}


	@OnClick(R.id.xieyill)
	void onXieyiClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, KHuiJinSuo_NongXin_SignActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.xieyill1)
	void onXieyi1Click(View view) {
		Intent intent = new Intent();
		intent.setClass(this, KHuiJinSuo_NongXin_Sign1Activity.class);
		startActivity(intent);
	}

	@OnClick(R.id.get_sms_code_btn)
	void onGetSmsCodeClick(View view) {

		// Without a phone number extra no code is requested and no countdown starts.
		if (StringUtil.isStrEmpty(this.getIntent().getExtras().getString("phone"))) {
			Toast.makeText(this, "未获取到手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		// The countdown starts before the request is sent, so the button locks even if the send
		// later fails; only a successful result shows the confirmation toast.
		startTimer(KBaseApplication.SMSTimeLong);
		KBaseApplication.SMSTime = System.currentTimeMillis();

		KSmsInfoRequestBean bean = new KSmsInfoRequestBean(this.getIntent().getExtras().getString("phone"), "04");
		KHttpClient httpTools = KHttpClient.singleInstance();
		httpTools.postData(this, 5, bean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				if (isReturnSuccess) {
					Toast.makeText(KBoHai_Loan_PayActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Cancels any running timer first, so two countdowns never update the button at once.
	 */
	private void startTimer(int time) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// CountDownTimer fixes its duration when built, so each call builds a new timer for time.
		countDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left; for example 59500 ms remaining shows "59秒".
				// Clickability is cleared on each tick, so the button stays disabled until
				// onFinish.
				btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
				btnGetSmsCode.setClickable(false);
			}

			@Override
			public void onFinish() {
				btnGetSmsCode.setText("获取验证码");
				btnGetSmsCode.setClickable(true);
			}
		};
		countDownTimer.start();
	}

	/**
	 * Cancelling here stops ticks from updating the button after the screen closes.
	 */
	@Override
	public void finish() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.finish();
	}

	/**
	 * Checks run in order and stop at the first failure: empty amount, empty SMS code, non-numeric
	 * amount, amount above the balance, then unchecked agreements.
	 */
	@OnClick(R.id.submit)
	void onChargeSubmitClick(View view) {
		String amount = chargeAmt.getText().toString().trim();
		String bankName = card_no.getText().toString().trim();
		if (amount.equals("")) {
			Toast.makeText(KBoHai_Loan_PayActivity.this, "请输入付款金额", Toast.LENGTH_SHORT).show();
		} else if (sms_code_edittext.getText().toString().length() ==0) {
			Toast.makeText(KBoHai_Loan_PayActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
		} else if (!ValueUtil.isNumber(amount)) {
			Toast.makeText(KBoHai_Loan_PayActivity.this, "请输入正确的付款金额", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(amount) > Double.parseDouble(loanPayItem.getTotal_balance())) {
			Toast.makeText(KBoHai_Loan_PayActivity.this, "付款金额请勿多于应付款总金额", Toast.LENGTH_SHORT).show();
		} else if(!cb.isChecked() ||  !cb1.isChecked()){
			Toast.makeText(KBoHai_Loan_PayActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
		} else {
			startPay();
		}
	}

	/**
	 * Sends the repayment as command 117, using the amount and SMS code as typed and the card
	 * currently chosen in the picker.
	 */
	void startPay(){
		// Cancelling the progress dialog cancels this activity's pending HTTP requests.
		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBoHai_Loan_PayActivity.this);
			}
		});

		Randomget16();
		JSONObject json = new JSONObject();
		Random rnd = new Random();
		json.put("account_no",loanPayItem.getAccount_no());
		json.put("repay_amt",chargeAmt.getText().toString().trim());
		json.put("fee_amt",loanPayItem.getTotal_fee_hs());
		json.put("sms_code", sms_code_edittext.getText().toString());
		json.put("loan_id",loanPayItem.getLoan_id());
		json.put("pay_for_bank_card",currentUseCardNo);
		KHttpClient.singleInstance().postData(this, 117, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				DialogProvider.hideProgressBar();
				// On success the progress screen gets the same serialized loan item this screen
				// received. Any other code only hides the progress bar.
				if(result.getRet_code().equals("0000")){
					Intent intent = new Intent();
					intent.setClass(KBoHai_Loan_PayActivity.this, KOrderPayProgressActivity.class);
					intent.putExtra("ArgsKeyLoanPayItem",KBoHai_Loan_PayActivity.this.getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem"));
					startActivity(intent);
					finish();
				}
			}
			@Override
			protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean , String statusCode){
				super.handleBusinessLayerFailure(responseBean,statusCode);
				// The alert's OK button posts freshData so the loan list reloads before the user
				// retries.
				DialogProvider.alert(KBoHai_Loan_PayActivity.this, "温馨提示：", responseBean.getRet_msg(), "确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						EventBus.getDefault().post(new KNanYueLoanListFragment1.freshData());
						DialogProvider.hideAlertDialog();
					}
				});
			}

		});
	}




	/**
	 * Queries a payment's status with query_flag "1" (command 147); on "0000" it tells the user
	 * the result changed, refreshes the pending-order list and closes the screen.
	 */
	void checkPayResult(String account_no,String loan_id){
		JSONObject json = new JSONObject();
		Random rnd = new Random();
		json.put("account_no",account_no);
		json.put("loan_id",loan_id);
		json.put("query_flag","1");
		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBoHai_Loan_PayActivity.this);
			}
		});
		KHttpClient.singleInstance().postData(this, 147, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				DialogProvider.hideProgressBar();
				if(result.getRet_code().equals("0000")){
					JSONObject ret = JSON.parseObject(result.getContent());
					DialogProvider.alert(KBoHai_Loan_PayActivity.this, "温馨提示：", "上次付款结果更新，请刷新列表后重新操作！", "确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DialogProvider.hideAlertDialog();
							EventBus.getDefault().post(new KWaitToPayOrderFragment1.freshData());
							finish();
						};
					});
				}
			}

		});
	}
	/**
	 * Fetches the user's cards (command 149) and builds masked "card[bank]" labels for the picker
	 * shown when the card label is tapped.
	 */
	void getMyBankList(){
		JSONObject json = new JSONObject();
		Random rnd = new Random();

		json.put("tp_id",KBaseApplication.getInstance().getUserInfoStub().getTp_id());
		DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				KHttpClient.singleInstance().cancel(KBoHai_Loan_PayActivity.this);
			}
		});
		KHttpClient.singleInstance().postData(this, 149, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
			@Override
			public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
				DialogProvider.hideProgressBar();
				if(result.getRet_code().equals("0000")){
					try {
						org.json.JSONObject ret = new org.json.JSONObject(result.getContent());

						mycardlistArray = ret.getJSONArray("list");
						String[] cardnostr = new String[mycardlistArray.length()];
						// Each raw number is compared with currentUseCardNo before being
						// overwritten by its masked label, so the match uses the full number.
						for (int i = 0; i < mycardlistArray.length(); i++) {
							cardnostr[i] = mycardlistArray.getJSONObject(i).optString("bankCard");
							if(cardnostr[i].equals(currentUseCardNo)){
								currentCardnoIndex = i;
							}

							cardnostr[i] = hideCardNo(cardnostr[i]) + "["+mycardlistArray.getJSONObject(i).optString("bankName") +"]";
						}
						cardno.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						// This listener replaces the empty one set just above; a tap builds a new
						// picker from the labels of this response.
						cardno.setOnClickListener(new View.OnClickListener() {//单击弹出选择器
							@Override
							public void onClick(View v) {
								//条件选择器
								OptionsPickerView pvOptions = new OptionsPickerBuilder(KBoHai_Loan_PayActivity.this, new OnOptionsSelectListener() {
									@Override
									public void onOptionsSelect(int options1, int options2, int options3, View v) {
										//返回的分别是三个级别的选中位置
										currentCardnoIndex = options1;
										try {
											currentUseCardNo = mycardlistArray.getJSONObject(currentCardnoIndex).optString("bankCard");
											cardno.setText(hideCardNo(currentUseCardNo) + "["+mycardlistArray.getJSONObject(currentCardnoIndex).optString("bankName") +"]");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								})
										.setCancelText("取消")//取消按钮文字
										.setSubmitText("确定")//确认按钮文字
										.setTitleText("付款卡号选择")//标题
										.setContentTextSize(20)//滚轮文字大小
										.setSelectOptions(currentCardnoIndex)//默认选中项
										.isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
										.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
										.setLineSpacingMultiplier(1.8f)
										.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
											@Override
											public void onOptionsSelectChanged(int options1, int options2, int options3) {
											}
										})
										.build();

								List<String> options1Items = Arrays.asList(cardnostr);

								pvOptions.setPicker(options1Items);//一级选择器
								pvOptions.show();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	/**
	 * Builds a string of sixteen random decimal digits, each from nextInt(10), for example
	 * "0472913385106624".
	 */
	private String Randomget16(){
		String temp = "";
		Random rnd = new Random();
		for(int i = 0 ;i < 16 ;i++){
			temp = temp + rnd.nextInt(10);
		}

		return temp;
	}
}
