/*
 * Lets a logged-in user reset the pay password with an SMS code. onCreate injects the views and
 * may resume an SMS cooldown. The code button starts a countdown, records the send time on
 * KBaseApplication and posts an SMS request for the stored telephone. Submit validates both
 * password fields, shows a cancellable progress dialog and posts the new password's MD5 together
 * with the phone number, the typed code and the first-loan flag. On success it sets the cached
 * user's first_loan to "0" and closes the screen.
 */
package com.dradevex.etongbao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.request.KPayPwdUpdateRequestPhoneBean;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.MD5Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.k_activity_pay_pwd_update)
public class KPayPwdUpdateActivity extends KBaseActivity {

    @ViewInject(R.id.new_password_edittext)
    private EditText edtNewPassword;

    @ViewInject(R.id.new_password_again_edittext)
    private EditText edtNewPasswordAgain;

    @ViewInject(R.id.get_sms_code_btn)
    private Button btnGetSmsCode;

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    @ViewInject(R.id.sms_code_edittext)
    private EditText sms_code_edittext;

    /**
     * Both fields are filled by checkInputField from the trimmed text, and onSubmitClick reads
     * newPassword only after that check has passed.
     */
    private String newPassword;
    private String newPasswordAgain;
    /**
     * This stub is captured once in onCreate and passed to the submit request, while the other
     * calls fetch the stub from KBaseApplication again.
     */
    private KUserInfoStub userInfoStub;

    /**
     * Only one timer exists at a time, because startTimer cancels the previous one so two
     * countdowns never write to the button.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        userInfoStub = KBaseApplication.getInstance().getUserInfoStub();

        // A nonzero value is passed to startTimer as milliseconds, so the button starts locked
        // when the screen opens.
        int time = CheckUtil.GetSMSTime();
        if (time != 0) {
            startTimer(time);
        }

    }

    private void startTimer(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval is 1000 ms, and integer division turns the remaining time into whole
        // seconds, so 45300 ms left shows "45秒".
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
                // The button stays unclickable while the countdown runs, and only onFinish
                // re-enables it.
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

    @OnClick(R.id.get_sms_code_btn)
    private void onGetSmsCodeClick(View v) {
        // The button is locked before the request is sent, and the send moment is stored on the
        // application object, which outlives this screen.
        startTimer(KBaseApplication.SMSTimeLong);
        KBaseApplication.SMSTime = System.currentTimeMillis();

        KSmsInfoRequestBean sms = new KSmsInfoRequestBean(KBaseApplication.getInstance()
                .getUserInfoStub().getTelephone(), "05");

        KHttpClient httpTools = KHttpClient.singleInstance();

        // The callback reacts only to a successful return by showing a toast, and nothing else is
        // done here.
        httpTools.postData(this, 5, sms, KBaseApplication
                .getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    Toast.makeText(KPayPwdUpdateActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.btn_submit)
    private void onSubmitClick(View v) {
        if (checkInputField()) {
            hideSoftInputKeyBoard();

            // If the user cancels the dialog, KHttpClient cancels the requests registered under
            // this activity.
            DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    KHttpClient.singleInstance().cancel(KPayPwdUpdateActivity.this);
                }
            });

            KPayPwdUpdateRequestPhoneBean payPwdUpdateBean = new KPayPwdUpdateRequestPhoneBean();

            // Only the MD5 digest of the password goes into the request, never the typed text.
            payPwdUpdateBean.setNew_password(MD5Tools.MD5(newPassword)); // 新密码
            payPwdUpdateBean.setTel(KBaseApplication
                    .getInstance().getUserInfoStub().getTelephone()); // 手机号码
            payPwdUpdateBean.setSmscode(sms_code_edittext.getText().toString()); // 验证码
            // A missing first_loan flag is sent as "1", and otherwise the stored value is passed
            // through unchanged.
            if (KBaseApplication
                    .getInstance().getUserInfoStub().getFirst_loan()==null){
                payPwdUpdateBean.setIs_1st_pwd("1"); //首次借款是否设置
            }else {
                payPwdUpdateBean.setIs_1st_pwd(KBaseApplication
                        .getInstance().getUserInfoStub().getFirst_loan()); //首次借款是否设置
            }

            KHttpClient.singleInstance().postData(this,
                    124,
                    payPwdUpdateBean, userInfoStub,
                    new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                            // The progress dialog is hidden before the result is checked, so it
                            // also closes when the call reports failure.
                            DialogProvider.hideProgressBar();
                            if (isReturnSuccess) {
                                KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
                                // After a successful update the cached flag becomes "0", so a
                                // later submit sends "0" rather than the "1" fallback.
                                userinfo.setFirst_loan("0");
                                KBaseApplication.getInstance().setUserInfoStub(userinfo);
                                onLoginPwdUpdateTransactionSuccess();
                            }
                        }
                    });
        }
    }

    @OnClick(R.id.btnreturn)
    private void onReturnClick(View v) {
        hideSoftInputKeyBoard();

        // The progress dialog is hidden here so it does not stay open after the activity finishes.
        DialogProvider.hideProgressBar();

        finish();

    }

    /**
     * Validates the new pay password inputs, showing a toast for the first problem found.
     *
     * @return true if the inputs are valid
     */
    private boolean checkInputField() {
        // The checks run in order and stop at the first failure, so "12345" typed twice fails the
        // length check and is never compared with the repeat.
        boolean keepGoing = false;

        newPassword = edtNewPassword.getText().toString().trim();
        newPasswordAgain = edtNewPasswordAgain.getText().toString().trim();
        if (newPassword.equals("")) {
            Toast.makeText(KPayPwdUpdateActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (newPassword.length() < 6) {
            Toast.makeText(KPayPwdUpdateActivity.this, "请输入6位支付密码", Toast.LENGTH_SHORT).show();
        } else if (newPasswordAgain.equals("")) {
            Toast.makeText(KPayPwdUpdateActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
        } else if (!newPasswordAgain.equals(newPassword)) {
            Toast.makeText(KPayPwdUpdateActivity.this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        } else if (newPassword.equals("000000")) {
            Toast.makeText(KPayPwdUpdateActivity.this, "您的密码过于简单，请更换", Toast.LENGTH_SHORT).show();
        } else {
            keepGoing = true;
        }

        return keepGoing;
    }

    private void hideSoftInputKeyBoard() {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The submit callback calls this only when the result is successful.
     */
    private void onLoginPwdUpdateTransactionSuccess() {
        Toast.makeText(KPayPwdUpdateActivity.this, "恭喜您支付密码修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here so pending ticks do not update the button after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
