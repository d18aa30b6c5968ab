/*
 * Runs one step of an application flow: it shows the applicant's phone, name and ID number and
 * requests an SMS code. It then collects that code, a payment password, a bank card number and a
 * repayment card type, and submits them. Name and ID come from KBaseApplication's user info stub
 * on each resume or refresh event, and a countdown on the SMS button resumes when the view is
 * rebuilt. onNextStepClick validates locally and posts a JSON request. Only a "0000" reply with
 * content saves the phone back to the stub, sets isNongxinCardPayBack and posts an EventBus event
 * to move on.
 */
package com.dradevex.etongbao.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KBindTelChangeActivity;
import com.dradevex.etongbao.activity.KNameAndIdNumChangeActivity;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.MD5Tools;
import com.dradevex.etongbao.util.StringUtil;
import com.dradevex.etongbao.util.ValueUtil;
import com.dradevex.etongbao.util.ViewUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class KIdentifyInfoUploadFragment extends Fragment{

	@Bind(R.id.btnPreStep) Button btnPreStep;
	@Bind(R.id.btnNextStep) Button btnNextStep;
	@Bind(R.id.txtTel) EditText txtTel;
	@Bind(R.id.txtName) TextView txtName;
	@Bind(R.id.txtIdNumber) TextView txtIdNumber;
	@Bind(R.id.btnEditTel) ImageView btnEditTel;
	@Bind(R.id.btnEdtName) ImageView btnEdtName;
	@Bind(R.id.btnEditIdNumber) ImageView btnEditIdNumber;
	@Bind(R.id.get_sms_code_btn) Button btnGetSmsCode;
	@Bind(R.id.textViewphone) TextView textViewphone;
	@Bind(R.id.textViewname) TextView textViewname;
	@Bind(R.id.textViewidno) TextView textViewidno;
	@Bind(R.id.password) EditText password;
	@Bind(R.id.cb1) CheckBox cb1;
	@Bind(R.id.cb2) CheckBox cb2;
	@Bind(R.id.cardnumber) EditText cardnumber;
	@Bind(R.id.register_phonenum_edittext) EditText edtPhoneNumber;
	@Bind(R.id.notice) TextView notice;

	/**
	 * Static, so it outlives this fragment: it is set to "0" when cb1 was checked or "1"
	 * otherwise, and only after a successful submit.
	 */
	public static String isNongxinCardPayBack = "";

	String phoneNumber;
	/**
	 * At most one countdown runs, because startTimer cancels the old one before replacing it.
	 */
	CountDownTimer countDownTimer;

	View mRoot;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The cached root is returned instead of inflating again, so binding and every listener
		// below are set up once per fragment instance.
		if (mRoot != null) {
			ViewUtil.detachFromParent(mRoot);
		} else {
			mRoot = inflater.inflate(R.layout.k_fragment_identify_info_upload, container, false);
			ButterKnife.bind(this, mRoot);
			edtPhoneNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					// Only a colour cue: exactly six characters turn Next blue, and any other
					// length, e.g. 5 or 7, turns it gray. The button stays clickable, and
					// onNextStepClick repeats the length check.
					if (charSequence.length()==6)
						btnNextStep.setBackgroundResource(R.drawable.btn_light_blue_selector);
					else
						btnNextStep.setBackgroundResource(R.drawable.btn_gray_selector);
				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
			/**
			 * 如果系统判定为非申请人时修改页面
			 */
			if (!KContactInfoUploadFragment.relation_applier.equals("0")) {
				// Any relation_applier value other than "0" relabels the three rows and the phone
				// hint to refer to the applicant.
				textViewphone.setText("申请人手机号");
				textViewname.setText("申请人姓名");
				textViewidno.setText("申请人身份证号");
				txtTel.setHint("请填写申请人手机号");
			}
			// cb1 and cb2 act as a radio pair: checking one unchecks the other, whose listener
			// then sees false and does nothing. notice is shown only when cb2 is checked.
			cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb2.setChecked(false);
						notice.setVisibility(View.GONE);
					}
				}
			});
			cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb1.setChecked(false);
						notice.setVisibility(View.VISIBLE);
					}
				}
			});
			// A non-zero value from CheckUtil.GetSMSTime, used as milliseconds, resumes the
			// countdown so the SMS button stays locked after the view is rebuilt.
			int time = CheckUtil.GetSMSTime();
			if (time != 0) {
				startTimer(time);
			}
		}
		return mRoot;
	}

	@Subscriber
	void onRefreshIdentifyInfo(RefreshIdentifyInfo event) {
		KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
		txtName.setText(userInfo.getManager());
		txtIdNumber.setText(userInfo.getId_number());
	}

	//获取手机验证码
	@SuppressWarnings("ResourceType")
	@OnClick(R.id.get_sms_code_btn) void onGetSmsCodeClick(View v) {
		// Empty input and numbers that ValueUtil.isMobileNO rejects only show a toast. Otherwise
		// the countdown starts and the send time is stored before the request, so the button locks
		// even if the request fails.
		phoneNumber = txtTel.getText().toString().trim();
		if (StringUtil.isStrEmpty(phoneNumber)) {
			Toast.makeText(getActivity(),"请填写手机号码", Toast.LENGTH_SHORT).show();
		} else if(!ValueUtil.isMobileNO(phoneNumber)) {
			Toast.makeText(getActivity(),"请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			startTimer(KBaseApplication.SMSTimeLong);
			KBaseApplication.SMSTime = System.currentTimeMillis();
			// The "07" type here matches the "type" field sent on submit.
			KSmsInfoRequestBean bean = new KSmsInfoRequestBean(phoneNumber, "07");
			KHttpClient httpTools = KHttpClient.singleInstance();
			httpTools.postData(getActivity(), 5, bean, KBaseApplication.getInstance().getUserInfoStub(),new KHttpCallBack() {
				@Override
				public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
					// Only success is reported; a failed send shows nothing from this callback,
					// and the countdown keeps running.
					if (isReturnSuccess) {
						Toast.makeText(getActivity(),"发送成功,请注意查收", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * time is in milliseconds and ticks come every second. The label is the remaining time divided
	 * by 1000 and truncated, so 59500 ms shows 59秒. Each tick makes the button non-clickable, and
	 * onFinish restores both text and clickability.
	 */
	private void startTimer(int time) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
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

	@Override
	public void onDestroy() {
		// Cancelling here stops ticks from touching btnGetSmsCode once the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so changes made in the screens opened by the edit icons appear
		// when the user returns.
		KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
		txtName.setText(userInfo.getManager());
		txtIdNumber.setText(userInfo.getId_number());
	}

	@OnClick(R.id.btnEditTel) void onChangeBindTelClick(View v) {
		Intent intet = new Intent(getContext(), KBindTelChangeActivity.class);
		startActivity(intet);
	}

	@OnClick({R.id.btnEdtName, R.id.btnEditIdNumber}) void onChangeNameAndIdNumberClick(View v) {
		Intent intet = new Intent(getContext(), KNameAndIdNumChangeActivity.class);
		startActivity(intet);
	}

	/**
	 * Empty marker event; posting it makes onRefreshIdentifyInfo reload the name and ID.
	 */
	public static class RefreshIdentifyInfo{}

	@OnClick(R.id.btnPreStep) void onPreStepClick(View v) {
    	//上一步,转向店招合影上传界面
        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToDianZhaoHeYingUpload());
	}

	@OnClick(R.id.btnNextStep) void onNextStepClick(View v) {
		//下一步
		if (edtPhoneNumber.length() != 6) { //验证码
			Toast.makeText(getActivity(), "请填写正确的短信验证码", Toast.LENGTH_SHORT).show();
		} else if(password.length()==0) {	//密码
			Toast.makeText(getActivity(), "请填写和润易购支付密码", Toast.LENGTH_SHORT).show();
		} else if (cardnumber.getText().length() == 0){	//银行卡号
			Toast.makeText(getActivity(), "请填写同名银行卡卡号", Toast.LENGTH_SHORT).show();
		} else if (!txtName.getText().toString().equals(KContactInfoUploadFragment.applierName_Str)) {	//验证姓名一致性
			DialogProvider.alert(getActivity(), "温馨提示：", "当前填写姓名与第四步填写的申请人姓名不一致，请确认申请人姓名并进行修正","确定");
		} else if (!cb1.isChecked() && !cb2.isChecked()) {	//还款卡类型
		 	Toast.makeText(getActivity(), "请选择还款银行卡类型", Toast.LENGTH_SHORT).show();
		} else {
		 	// Cancelling the progress dialog cancels the pending requests for this activity
		 	// through KHttpClient.
		 	DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
		         @Override
		         public void onCancel(DialogInterface dialog) {
		             KHttpClient.singleInstance().cancel(getActivity());
		         }
		     });

			 JSONObject json = new JSONObject();
			 // The phone is read from txtTel again at submit time, untrimmed, rather than from
			 // phoneNumber.
			 json.put("mobilePhone", txtTel.getText().toString());
			 json.put("smsCode", edtPhoneNumber.getText().toString());
			 json.put("cardNo", cardnumber.getText().toString());   //银行卡号
			 json.put("password", MD5Tools.MD5(password.getText().toString()));    //密码
			 // Validation guarantees one box is checked, so "1" here means cb2.
			 json.put("bankType", cb1.isChecked() ? "0" : "1");
			 json.put("type", "07");

			 KHttpClient.singleInstance().postData(getActivity(), 84,json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),new KHttpCallBack() {
			 	@Override
			 	public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
			 		// The progress dialog is hidden for every result; any return code other than
			 		// "0000" does nothing further here.
			 		DialogProvider.hideProgressBar();
			 		if (result.getRet_code().equals("0000")){
			 			JSONObject contentJSON = JSON.parseObject(result.getContent());
			 			// A "0000" reply whose content parses to null shows an alert and leaves
			 			// all state unchanged.
			 			if (contentJSON == null){
			 				DialogProvider.alert(getActivity(), "验证码校验失败，请稍后再试");
			 				return;
			 			}

			 			// The card type flag is set first, then the phone is saved into the user
			 			// info stub and written back. Only after that is the alert hidden and the
			 			// next-step event posted.
			 			isNongxinCardPayBack = cb1.isChecked() ? "0" : "1";

						KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
						userinfo.setTelephone(txtTel.getText().toString());
						KBaseApplication.getInstance().setUserInfoStub(userinfo);
			 			DialogProvider.hideAlertDialog();
			 			EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToNanYueEAccountSetPwd());
			 		}
			 	}
			 });
		 }
	}
}
