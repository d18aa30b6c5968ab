/*
 * Lets the customer agree to an order after an identity check. It shows the agreement text passed
 * in as HTML and sends an SMS code on request. On submit it verifies the pay password and SMS code
 * with one request, and only after that succeeds posts the agreement itself. A three-minute
 * countdown locks the SMS button between sends. A successful agreement ends with result 20, which
 * KNotice_ConfirmOrderActivity passes on to its own caller, and every close posts the notice-count
 * refresh event.
 */
package com.dradevex.etongbao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.fragment.KETongBaoFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.MD5Tools;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KNotice_ConfirmOrder_ProtocolActivity extends KBaseActivity {

    @Bind(R.id.content)
    TextView content;

    /**
     * Created on the first SMS request and reused afterwards; onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_notice_confirm_protocol);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initUi();
    }

    void initUi() {
        // The "content" extra is rendered as HTML, so tags in the market content are shown
        // formatted rather than as text.
        content.setText(Html.fromHtml(getIntent().getExtras().getString("content")));
        final Button get_sms_code_btn = (Button) findViewById(R.id.get_sms_code_btn);
        get_sms_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts before the request is sent, so the button is locked even if
                // the SMS request fails.
                startTimer(get_sms_code_btn);
                // Command 5 with code "04" asks for an SMS to the user's telephone. The same "04"
                // is sent again as the type of the verification request below.
                KSmsInfoRequestBean bean = new KSmsInfoRequestBean(KBaseApplication.getInstance().getUserInfoStub().getTelephone(), "04");
                KHttpClient httpTools = KHttpClient.singleInstance();
                httpTools.postData(KNotice_ConfirmOrder_ProtocolActivity.this, 5, bean, KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                if (isReturnSuccess) {
                                    Toast.makeText(KNotice_ConfirmOrder_ProtocolActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        final Button sub = (Button) findViewById(R.id.sub);
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // register_phonenum_edittext is the field read as the SMS code here and again in
                // agreeRequestOrder.
                EditText pay_password = (EditText) findViewById(R.id.pay_password);
                EditText register_phonenum_edittext = (EditText) findViewById(R.id.register_phonenum_edittext);

                // Checks run in order: an empty pay password is reported first, then an empty SMS
                // code. The request is sent only when both are non-empty.
                if (pay_password.getText().length() == 0) {
                    Toast.makeText(KNotice_ConfirmOrder_ProtocolActivity.this, "请输入支付密码", Toast.LENGTH_SHORT).show();
                } else if (register_phonenum_edittext.getText().length() == 0) {
                    Toast.makeText(KNotice_ConfirmOrder_ProtocolActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                } else {
                    DialogProvider.showProgressBar(KNotice_ConfirmOrder_ProtocolActivity.this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            KHttpClient.singleInstance().cancel(KNotice_ConfirmOrder_ProtocolActivity.this);
                        }
                    });

                    JSONObject json = new JSONObject();
                    json.put("smsCode", register_phonenum_edittext.getText().toString());
                    // The pay password leaves the device as its MD5Tools hash.
                    json.put("password", MD5Tools.MD5(pay_password.getText().toString()));
                    json.put("tel", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
                    json.put("type", "04");

                    KHttpClient httpTools = KHttpClient.singleInstance();
                    // Command 99 carries the verification as a JSON string. Once it reports
                    // success, the agreement request is posted with the orderid extra, and the
                    // progress dialog shown above stays up until that second reply hides it.
                    httpTools.postData(KNotice_ConfirmOrder_ProtocolActivity.this, 99, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                            if (isReturnSuccess) {
                                agreeRequestOrder(getIntent().getExtras().getString("orderid"));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the agreement request from the SMS code still in the edit text, the user's telephone,
     * the device brand and the IMEI from TelephonyManager, plus the order id, customer id and
     * method "10".
     */
    void agreeRequestOrder(String orderid) {
        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        EditText register_phonenum_edittext = (EditText) findViewById(R.id.register_phonenum_edittext);
        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("sms_code", register_phonenum_edittext.getText().toString());
        postJson.put("telephone", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        postJson.put("Brand", Build.BRAND);
        postJson.put("IMEI", imei);
        postJson.put("user_feature_id", orderid);
        postJson.put("customer_tp_id", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        postJson.put("method", "10");
        postJson.put("function", "customer_handle_feature");

        KHttpClient.singleInstance().postData(KNotice_ConfirmOrder_ProtocolActivity.this, 100, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // As in the confirm screen's version, the outer ret_code gates entry, and the
                // inner ret_code in the re-parsed content chooses between the server's ret_msg
                // alert and the success alert.
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(new org.json.JSONObject(result.getContent()).getString("content"));
                        if (!obj.getString("ret_code").equals("0000")) {
                            DialogProvider.alert(KNotice_ConfirmOrder_ProtocolActivity.this, obj.getString("ret_msg"));
                        } else {
                            DialogProvider.alert(KNotice_ConfirmOrder_ProtocolActivity.this, "温馨提示：", "您已同意该笔订货", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                    // Result 20 is what KNotice_ConfirmOrderActivity waits for
                                    // before passing the agreement on and closing itself.
                                    setResult(20);
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    DialogProvider.hideProgressBar();
                }
            }
        });
    }

    /**
     * Counts down 180000 ms (3 * 60000) in 1000 ms steps; a call while a timer exists cancels and
     * restarts it. The timer keeps the button from its first call.
     */
    private void startTimer(final Button btnGetSmsCode) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3 * 60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds left: with 125400 ms remaining, 125400 / 1000 gives 125.
                    // The button stays unclickable on each tick until onFinish restores its label
                    // and clickability.
                    btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
                    btnGetSmsCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    btnGetSmsCode.setText("获取验证码");
                    btnGetSmsCode.setClickable(true);
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops a running countdown from updating the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new KETongBaoFragment.EventRefreshNoticeNumber());
    }
}
