/*
 * Lets the user submit a chosen agreement number together with an SMS one-time code. On creation
 * it fetches the user's agreements as command 86, picks the one whose name contains a fixed
 * substring, and shows its name and number while keeping the number in agmt_no. The SMS button
 * requests a code as command 87 and locks itself through a shared CountDownTimer. Submit checks
 * the agreement box and the code, then posts account id, agmt_no and code as command 102 and
 * closes on reply. Requests are built with fastjson, replies are parsed with org.json, and each
 * progress dialog cancels this activity's pending requests when dismissed.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class KNanYueProtocolActivity extends KBaseActivity {

    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;
    @Bind(R.id.get_sms_code_btn)
    Button btnGetSmsCode;
    @Bind(R.id.agree)
    CheckBox cb;
    @Bind(R.id.sms_code_edittext)
    EditText sms_code_edittext;
    @Bind(R.id.xieyill)
    LinearLayout xieyill;
    @Bind(R.id.protocolname)
    EditText protocolname;
    @Bind(R.id.protocolno)
    EditText protocolno;

    /**
     * Stays empty until getProtocol's reply finds a matching agreement. Submit sends whatever
     * value it holds at that moment.
     */
    String agmt_no = "";
    /**
     * Held so that startTimer and onDestroy can cancel the running countdown. It is null before
     * the first start.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k_activity_nanyue_protocol);
        ButterKnife.bind(this);
        // Starts the agreement fetch at once. The two text fields fill in only when the
        // asynchronous reply arrives.
        getProtocol();
        LogUtils.e(KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id() );
        // A nonzero value from CheckUtil.GetSMSTime() starts the countdown at that length, so the
        // button can open already locked. Zero leaves the button as laid out.
        int time= CheckUtil.GetSMSTime();
        if(time!=0){
            startTimer(time);
        }
    }

    @OnClick(R.id.get_sms_code_btn)
    void onGetSmsCodeClick(View view) {
        // The lock starts before the request is sent, and KBaseApplication.SMSTime records the
        // send moment in milliseconds whatever the request's outcome.
        startTimer(KBaseApplication.SMSTimeLong);
        KBaseApplication.SMSTime=System.currentTimeMillis();
        JSONObject obj=new JSONObject();

        obj.put("acct_no_id",KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
        KHttpClient.singleInstance().postData(this, 87, obj.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // The toast appears only for a successful business result. Other replies just hide
                // the progress bar.
                if (isReturnSuccess) {
                    Toast.makeText(KNanYueProtocolActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.xieyill)
    void onXieyiClick(View view) {
        // Opens KNongXinCharge_Pay_AgreeProtocolActivity on top of this screen. Nothing is
        // returned here.
        Intent intent=new Intent();
        intent.setClass(this,KNongXinCharge_Pay_AgreeProtocolActivity.class);
        startActivity(intent);
    }
   /**
    * Shows a cancellable progress dialog, posts the account id as command 86, and fills agmt_no
    * and the two text fields from the reply.
    */
   void getProtocol(){
       DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

           @Override
           public void onCancel(DialogInterface arg0) {
               KHttpClient.singleInstance().cancel(KNanYueProtocolActivity.this);
           }
       });
       JSONObject obj=new JSONObject();
       obj.put("acct_no_id", KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
       KHttpClient.singleInstance().postData(this, 86, obj.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

           @Override
           public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
               DialogProvider.hideProgressBar();
               try {
                   // getJSONArray and getString throw JSONException on a missing key. That lands
                   // in the catch below and skips the remaining checks and toasts.
                   org.json.JSONObject jsonobj=new org.json.JSONObject(result.getContent());

                   JSONArray resultarr=jsonobj.getJSONArray("lines");
                   if(resultarr.length()>0){
                       agmt_no="";
                       // Every entry is scanned, so with several matches the last one wins. For
                       // entries A (no match), B (match, number "X1") and C (match, number "X2"),
                       // agmt_no ends as "X2".
                       for (int i = 0; i < resultarr.length(); i++) {

                       if (resultarr.getJSONObject(i).getString("Agmt_name").contains("免密还款")) {
                          agmt_no= resultarr.getJSONObject(i).getString("Agmt_no");
                           protocolname.setText(resultarr.getJSONObject(i).getString("Agmt_name"));
                           protocolno.setText(resultarr.getJSONObject(i).getString("Agmt_no"));
                       }
                   }
                       // Reached only for a non-empty array in which no name matched.
                       if(agmt_no.length()==0){
                           Toast.makeText(KNanYueProtocolActivity.this,"获取签约协议失败",Toast.LENGTH_LONG).show();
                       }
                   }else{
                       Toast.makeText(KNanYueProtocolActivity.this,"获取签约协议失败",Toast.LENGTH_LONG).show();
                   }

                   // Runs after both branches above. An empty agmt_no therefore shows the failure
                   // toast a second time. Any number of six characters or fewer, such as "12345",
                   // is reported as a failure while still kept in agmt_no.
                   if(agmt_no.length()<=6){
                       Toast.makeText(KNanYueProtocolActivity.this,"获取签约协议失败",Toast.LENGTH_LONG).show();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });
   }
    /**
     * One timer is shared per activity. Each call cancels any running one and starts a new one
     * that counts down from time.
     */
    private void startTimer(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // time is in milliseconds with a one-second tick. Each tick divides by 1000 with
        // truncation, so 59400 ms left shows "59秒".
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每隔1秒回调一次
                btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
                // The button stops taking clicks until onFinish re-enables it, so no new code can
                // be requested mid-countdown.
                btnGetSmsCode.setClickable(false);

            }
            @Override
            public void onFinish() {
                // Restores the label and clickability once the full time has run out. A cancelled
                // timer skips this callback.
                btnGetSmsCode.setText("获取验证码");
                btnGetSmsCode.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps later ticks from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        // The checkbox is checked first, then the code. Each failure shows a toast and sends
        // nothing.
        if(!cb.isChecked()){
            Toast.makeText(this,"请阅读并同意协议内容",Toast.LENGTH_LONG).show();
            return;
        }
        // Only emptiness is checked. The code's content is passed through as typed.
        if(sms_code_edittext.getText().toString().length()==0){
            Toast.makeText(this,"请输入短信验证码",Toast.LENGTH_LONG).show();
            return;
        }
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KNanYueProtocolActivity.this);
            }
        });
        JSONObject obj=new JSONObject();
        obj.put("acctNoId",KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
        // This may still be empty if the agreement fetch failed or has not replied yet.
        obj.put("agmtNo",agmt_no);
        obj.put("otp",sms_code_edittext.getText().toString());
        KHttpClient.singleInstance().postData(this, 102, obj.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Any business-layer callback shows the success toast and finishes the activity.
                // isReturnSuccess is not consulted.
                DialogProvider.hideProgressBar();
                Toast.makeText(KNanYueProtocolActivity.this, "签约成功!", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
    /**
     * Posts command 88 with the user's uuid, an empty binding bank and channel "1", then reports
     * the reply's retCode.
     */
    void cardBind(){
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KNanYueProtocolActivity.this);
            }
        });
        JSONObject obj=new JSONObject();
        obj.put("tpid", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        obj.put("bindingBank", "");
        obj.put("rechargetChannel", "1");
        KHttpClient.singleInstance().postData(this, 88, obj.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                    // getString throws if retCode is absent, and the catch below absorbs it. Any
                    // code other than "0000" shows retMsg, which becomes empty text through
                    // optString when the key is missing.
                    if (!obj.getString("retCode").equals("0000")) {

                        Toast.makeText(KNanYueProtocolActivity.this, obj.optString("retMsg"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("retCode").equals("0000")) {

                        // The activity closes only when the alert's button is pressed.
                        DialogProvider.alert( KNanYueProtocolActivity.this, "温馨提示","恭喜您绑卡签约成功！", "确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                KNanYueProtocolActivity.this.finish();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
