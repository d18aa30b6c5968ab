/*
 * Runs the card-binding and agreement-signing screen. Name, ID number and phone come from the
 * stored user info. The SMS button posts command 87 and locks itself behind a shared countdown
 * timer. Submit requires both agreement boxes to be ticked plus a non-empty card number and phone,
 * and then posts command 88, which on retCode "0000" ends with an alert that finishes the
 * activity. Helper requests for commands 86, 90, 91 and 93 parse their replies with org.json and
 * report the outcome through toasts or alerts.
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
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_NongXin_Sign1Activity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_NongXin_SignActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.util.LogUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class KNongXinProtocolActivity extends KBaseActivity {
    final static private int REQUEST_CODE_ACCOUNT_CHARGE = 11;

    /**
     * Fields are null until ButterKnife.bind in onCreate fills them through the generated
     * ViewBinder.
     */
    @Bind(R.id.get_sms_code_btn)
    Button btnGetSmsCode;
    @Bind(R.id.sms_code_edittext)
    EditText sms_code_edittext;
    @Bind(R.id.cardno_edittext)
    EditText cardno;
    @Bind(R.id.name_edittext)
    TextView name_edittext;
    @Bind(R.id.idno_edittext)
    TextView idno_edittext;
    @Bind(R.id.phoneno_edittext)
    TextView phoneno_edittext;

    @Bind(R.id.xieyill)
    LinearLayout xieyill;
    @Bind(R.id.xieyill1)
    LinearLayout xieyill1;
    @Bind(R.id.agree)
    CheckBox cb;
    @Bind(R.id.agree1)
    CheckBox cb1;

    /**
     * Filled by getProtocol with the Agmt_no of a matching agreement line. Empty means no match
     * was found.
     */
    String agmt_no = "";
    /**
     * The single timer for the SMS button. startTimer replaces it and onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nongxin_protocol);

        // Binding must follow setContentView and precede the setText calls below, which would
        // otherwise hit null fields.
        ButterKnife.bind(this);

        name_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
        idno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        phoneno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getTelephone());

        LogUtils.e(KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());

        // The value is handed to startTimer, which uses it as milliseconds. Zero skips the
        // countdown and leaves the button usable.
        int times =  CheckUtil.GetSMSTime();
        if (times!=0)
        {
            startTimer(times);
        }
    }


    @OnClick(R.id.get_sms_code_btn)
    void onGetSmsCodeClick(View view)
    {
        // The countdown starts before the request is sent, so the button is locked even if command
        // 87 fails. SMSTime is a static on KBaseApplication that records when the send happened.
        startTimer(KBaseApplication.SMSTimeLong);
        KBaseApplication.SMSTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        json.put("acct_no_id",KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 87, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();

                // The toast appears only when isReturnSuccess is true. A failed reply just hides
                // the progress bar and shows nothing.
                if (isReturnSuccess) {
                    Toast.makeText(KNongXinProtocolActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Opens the first agreement page. The second row opens KHuiJinSuo_NongXin_Sign1Activity the
     * same way.
     */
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

    /**
     * 获取协议
     */
    void getProtocol()
    {

        // Cancelling the progress dialog cancels the HTTP requests tagged with this activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinProtocolActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("acct_no_id",KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 86, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    // The reply is parsed with org.json, while the request body is built with
                    // fastjson.
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result.getContent());
                    JSONArray resultarr = jsonObject.getJSONArray("lines");
                    if(resultarr.length()>0)
                    {
                        // agmt_no is reset first so a value from an earlier call can't survive a
                        // reply with no match.
                        agmt_no = "";
                        // Every line is scanned and each match overwrites agmt_no, so the last
                        // match wins. For example, two lines whose names contain 免密还款 with numbers
                        // "A1" and "A2" leave "A2".
                        for (int i=0;i<resultarr.length();i++)
                        {
                            if (resultarr.getJSONObject(i).getString("Agmt_name").contains("免密还款"))
                            agmt_no = resultarr.getJSONObject(i).getString("Agmt_no");
                        }
                        if (agmt_no.length() == 0)
                            Toast.makeText(KNongXinProtocolActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();
                    }else
                        Toast.makeText(KNongXinProtocolActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();

                    // A nonempty agmt_no of 6 characters or fewer also counts as a failure. The
                    // empty cases above have already shown their toast.
                    if (agmt_no.length()>6 || agmt_no.length()==0 || resultarr.length()==0)
                    {

                    }else {
                        Toast.makeText(KNongXinProtocolActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or has no lines array or expected key, is only
                    // logged. The progress bar is already hidden by then.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One CountDownTimer serves the whole activity. Each call cancels any running one and
     * starts a new one that counts down from times.
     */
    private void startTimer(int times)
    {
        if (countDownTimer!=null)
            countDownTimer.cancel();
        // The timer ticks every 1000 ms. Integer division shows whole seconds, so 59500 ms left
        // displays "59秒".
        countDownTimer = new CountDownTimer(times,1000)
            {

                @Override
                public void onTick(long millisUntilFinished) {
                    btnGetSmsCode.setText(millisUntilFinished/1000+"秒");
                    // Each tick keeps the button unclickable. Only onFinish restores its label and
                    // clickability.
                    btnGetSmsCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    btnGetSmsCode.setText("获取验证码");
                    btnGetSmsCode.setClickable(true);
                }
            };

        // Any earlier timer was cancelled above, so only this one counts down.
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        // A cancelled CountDownTimer calls neither onTick nor onFinish, so no callbacks reach the
        // views after destroy.
        if (countDownTimer!=null)
            countDownTimer.cancel();
        super.onDestroy();
    }
    /**
     * The checks run in a fixed order: both agreement boxes first, then the card number, then the
     * phone. Only the first failing check shows its toast. The lengths are tested without trim, so
     * text made only of spaces passes.
     */
    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {

        if (cb.isChecked() && cb1.isChecked()) {
            if (cardno.getText().toString().length() ==0)
            {
                Toast.makeText(KNongXinProtocolActivity.this,"请输入银行卡号",Toast.LENGTH_LONG).show();
            }
            else if (phoneno_edittext.getText().toString().length() ==0)
            {
                Toast.makeText(KNongXinProtocolActivity.this,"请输入手机号码",Toast.LENGTH_LONG).show();
            }
            else
            {
                cardBind();
            }

        }else {
            Toast.makeText(KNongXinProtocolActivity.this,"请阅读并同意协议内容",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 农信绑卡签约
     */
    void cardBind()
    {
        // Cancelling this dialog cancels the pending bind request.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinProtocolActivity.this);
            }
        });
        JSONObject json1 = new JSONObject();
        // tpid is the user's uuid. Name, ID number and phone are read from the views filled in
        // onCreate, otp is the SMS code of command 87, and bindingBank is sent empty.
        json1.put("tpid",KBaseApplication.getInstance().getUserInfoStub().getUuid());
        json1.put("realName",name_edittext.getText().toString());
        json1.put("certNo",idno_edittext.getText().toString());
        json1.put("cardNo",cardno.getText().toString());
        json1.put("phone",phoneno_edittext.getText().toString());
        json1.put("otp",sms_code_edittext.getText().toString());
        json1.put("bindingBank","");
        // rechargetChannel is always sent as the string "1".
        json1.put("rechargetChannel","1");

        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 88, json1.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(result.getContent());
                    // retCode is read from the reply content, not from result.getRet_code. A
                    // missing retCode raises JSONException, which is only logged. On any other
                    // code, retMsg is shown, or an empty string if it is absent.
                    if (!json.getString("retCode").equals("0000"))
                    {
                        Toast.makeText(KNongXinProtocolActivity.this,json.optString("retMsg"),Toast.LENGTH_SHORT).show();
                    }
                    else if (json.getString("retCode").equals("0000"))
                    {
                        // Only a "0000" reply reaches this alert. Confirming it hides the dialog
                        // and finishes the activity.
                        DialogProvider.alert(KNongXinProtocolActivity.this, "温馨提示", "恭喜您绑卡签约成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                finish();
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
     * 测试支付
     */
    void testpay()
    {
        // The 16-digit order number is final so the callback can pass the same value to checkPay,
        // together with the same "100.01" amount sent in this request.
        final String ysOrderNo = Randomget16();
        JSONObject json = new JSONObject();
        Random random = new Random();
        json.put("amount","100.01");
        json.put("ysOrderNo",ysOrderNo);
        json.put("loanId","10");
        json.put("openbankId","0102");
        json.put("cardType","0");
        json.put("cardNo","900758403049921840");
        json.put("termType","08");
        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 90, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Success here is judged by the envelope's ret_code, and only "0000" leads on to
                // the payment query.
                if (result.getRet_code().equals("0000"))
                {
                    JSONObject json = JSON.parseObject(result.getContent());
                    checkPay(ysOrderNo,"100.01");
                }
            }
        });
    }

    /**
     * Concatenates 16 digits from java.util.Random, each 0 to 9. Leading zeros are kept because
     * the result is a string, for example "0041…".
     */
    private String Randomget16()
    {
        String temp = "";
        Random random = new Random();
        for (int i = 0;i<16;i++)
        {
            temp = temp+random.nextInt(10);
        }
        return temp;
    }
    /**
     * 支付查询
     */
    void checkPay(String orderno, String amount)
    {
        // Posts command 91 with the caller's order number and amount, the user's uuid as tpId, and
        // fixed channel, date, loan and coNum values.
        JSONObject json = new JSONObject();
        Random random = new Random();
        json.put("channel","05");
        json.put("oldTransdate","20161018");
        json.put("loanId","66");
        json.put("ysOrderNo",orderno);
        json.put("tpId",KBaseApplication.getInstance().getUserInfoStub().getUuid());
        json.put("amount",amount);
        json.put("coNum","10");
        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 91, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Both the success and the failure alerts only dismiss themselves, and the
                // activity stays open.
                if (result.getRet_code().equals("0000"))
                {
                    DialogProvider.alert(KNongXinProtocolActivity.this, "温馨提示：", "恭喜您还款成功！",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                }
                            });
                }else
                {
                    DialogProvider.alert(KNongXinProtocolActivity.this, "温馨提示：", "还款失败，请稍后重试",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                }
                            });
                }

            }
        });
    }


    /**
     * Posts command 93 with a fixed debt and dates, then toasts the sum of six amount fields from
     * the reply.
     */
    void getInterest()
    {
        JSONObject json = new JSONObject();
        json.put("DebtOwed","490");
        json.put("RepaymenTDueDate","20161025");
        json.put("beginPaymentDate","20161010171400");
        KHttpClient.singleInstance().postData(KNongXinProtocolActivity.this, 93, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                try {

                    org.json.JSONObject resultjson = new org.json.JSONObject(result.getContent());
                    String DebtOwed = resultjson.getString("DebtOwed");
                    String OweInterestl = resultjson.getString("OweInterestl");
                    String OverduePenalty = resultjson.getString("OverduePenalty");
                    String OutstandingPrincipal = resultjson.getString("OutstandingPrincipal");
                    String InterestNotDue = resultjson.getString("InterestNotDue");
                    String OweInterest = resultjson.getString("OweInterest");
                    String RepaymenTDueDate = resultjson.getString("RepaymenTDueDate");
                    String beginPaymentDate = resultjson.getString("beginPaymentDate");
                    try {
                        // The sum is a double, so "490" plus five "0" fields shows "应还金额490.0". A
                        // non-numeric field goes to the catch and shows the failure toast, while a
                        // missing key raises JSONException, which is only logged.
                        double all = Double.parseDouble(DebtOwed) + Double.parseDouble(OweInterestl) + Double.parseDouble(OverduePenalty) + Double.parseDouble(OutstandingPrincipal) + Double.parseDouble(InterestNotDue) + Double.parseDouble(OweInterest);
                        Toast.makeText(KNongXinProtocolActivity.this,"应还金额"+all,Toast.LENGTH_LONG).show();
                    }catch (Exception e)
                    {
                        Toast.makeText(KNongXinProtocolActivity.this,"应还金额计算失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
