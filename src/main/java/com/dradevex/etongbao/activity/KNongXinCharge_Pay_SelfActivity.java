/*
 * Lets a user repay a loan from a bank card: it shows the total due, takes an amount and an SMS
 * code, and posts the repayment. onCreate fills the card number and loan item from intent extras.
 * getInterest then asks the server for the balance parts and stores their rounded sum in all,
 * along with Discount; the submit path reads both later. Submitting validates the inputs, checks
 * the amount against all, confirms in a dialog and calls startPay. A still-processing reply
 * schedules one checkPay lookup after three seconds, and a CountDownTimer locks the SMS button
 * between code requests.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.fragment.KNanYueLoanListFragment1;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.ValueUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.StringUtil;

import java.math.BigDecimal;
import java.util.Random;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KNongXinCharge_Pay_SelfActivity extends KBaseActivity{
    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.chargeAmt)
    EditText chargeAmt;
    @Bind(R.id.allamount)
    EditText allamount;
    @Bind(R.id.card_no)
    EditText card_no;
    @Bind(R.id.get_sms_code_btn)
    Button btnGetSmsCode;
    /**
     * Holds the one running countdown so startTimer and onDestroy can cancel it; null until
     * startTimer first runs.
     */
    CountDownTimer countDownTimer;
    @Bind(R.id.sms_code_edittext)
    EditText sms_code_edittext;
    @Bind(R.id.wxnotice)
    LinearLayout wxnotice;
    @Bind(R.id.wxnoticetv)
    TextView wxnoticetv;
    /**
     * Loan being repaid, read from the intent in onCreate; getInterest and startPay build their
     * requests from its balance fields.
     */
    KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nongxin_charge_self);
        ButterKnife.bind(this);
        // Extras must be present: getExtras() is dereferenced directly here and in every later
        // read of cardNo, phone, bindingNo and servicefree.
        card_no.setText(getIntent().getExtras().getString("cardNo"));
        loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem)getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem");
        wxnotice.setVisibility(View.INVISIBLE);
        // getInterest must run after loanPayItem is set, since its request is built from that
        // item.
        getInterest();
        // A nonzero time from CheckUtil restarts the button countdown for that many milliseconds,
        // the unit CountDownTimer takes.
        int time = CheckUtil.GetSMSTime();
        if(time!=0) {
            startTimer(time);
        }
    }

    @OnClick(R.id.get_sms_code_btn)
    void onGetSmsCodeClick(View view){
        // Without a phone extra, no code is requested and no countdown starts.
        if(StringUtil.isStrEmpty(getIntent().getExtras().getString("phone"))){
            Toast.makeText(this, "未获取到手机号", Toast.LENGTH_SHORT).show();
        } else{
            // The countdown and the recorded send time start before the request, so the button
            // stays locked even if the send fails.
            startTimer(KBaseApplication.SMSTimeLong);
            KBaseApplication.SMSTime=System.currentTimeMillis();
            KSmsInfoRequestBean bean =  new KSmsInfoRequestBean(getIntent().getExtras().getString("phone"),"05");
            KHttpClient httpTools = KHttpClient.singleInstance();

            // The reply only produces a toast when isReturnSuccess is true; a failed send shows
            // nothing here.
            httpTools.postData(KNongXinCharge_Pay_SelfActivity.this, 5, bean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                @Override
                public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                    if (isReturnSuccess) {
                        Toast.makeText(KNongXinCharge_Pay_SelfActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * A CountDownTimer's length is fixed when it is built, so each call cancels any running one
     * and builds a new one for `time`.
     */
    private void startTimer(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds, so 59500
                // ms shows 59秒. Clickable is set false again on every tick.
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
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        // The checks run in order and only the first failure is reported: empty amount, empty card
        // number, empty SMS code, then a non-numeric amount.
        String chargeAmtStr = chargeAmt.getText().toString().trim();
        String card_nostr = card_no.getText().toString().trim();
        if(chargeAmtStr.equals("")){
            Toast.makeText(this, "请输入还款金额", Toast.LENGTH_SHORT).show();
        }else if(card_nostr.equals("")){
            Toast.makeText(this, "请输入银行卡卡号", Toast.LENGTH_SHORT).show();
        }else if(sms_code_edittext.getText().toString().length()==0){
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        }else if(!ValueUtil.isNumber(chargeAmtStr)){
            Toast.makeText(this, "请输入正确的还款金额", Toast.LENGTH_SHORT).show();
        }else{
            // all stays 0 until getInterest succeeds, so before that any positive amount is
            // rejected. With all at 980.5, entering 1000 is refused, while 500 goes on to the
            // confirmation.
            if(Double.parseDouble(chargeAmtStr)>all){
                Toast.makeText(this, "还款金额请勿多于应还款总金额", Toast.LENGTH_SHORT).show();
            }else {
                // The dialog shows the total due, not the entered amount, and only the confirm
                // button leads to startPay.
                DialogProvider.alert(this, "温馨提示","应还款总金额: "+all+" 元", "确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                startPay();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                            }
                        }
                );

            }
        }
    }
    void startPay(){

        // Cancelling the progress dialog cancels this activity's pending requests through
        // KHttpClient.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinCharge_Pay_SelfActivity.this);
            }
        });
        Randomget16();
        JSONObject json = new JSONObject();
        Random randon = new Random();
        json.put("amount",chargeAmt.getText().toString().trim());
        json.put("loan_id", loanPayItem.getLoan_id());
        json.put("bindingBank", "");
        json.put("bindingNo", getIntent().getExtras().getString("bindingNo"));
        json.put("phone", getIntent().getExtras().getString("phone"));
        // Discount is the value stored by the last getInterest reply.
        json.put("Discount", Discount);
        json.put("smsCode", sms_code_edittext.getText().toString());
        json.put("upgrade", "0000");
        // fee_amt and total_fee_hs both carry getTotal_fee_hs().
        json.put("fee_amt", loanPayItem.getTotal_fee_hs());
        json.put("total_balance", loanPayItem.getTotal_balance());
        json.put("loan_amt", loanPayItem.getLoan_amt());
        json.put("interest_balance", loanPayItem.getInterest_balance());
        json.put("total_fee_hs", loanPayItem.getTotal_fee_hs());
        KHttpClient.singleInstance().postData(this, 94, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Only an outer ret_code of "0000" is handled. The content string is then parsed,
                // and its own RetCode picks one of three outcomes.
                if(result.getRet_code().equals("0000")){
                    final com.alibaba.fastjson.JSONObject contentJSON = JSON.parseObject(result.getContent());

                    if (contentJSON.getString("RetCode").equals("0000")) {
                        DialogProvider.hideProgressBar();
                        DialogProvider.alert(KNongXinCharge_Pay_SelfActivity.this, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Posts a freshData event on the default EventBus before
                                // finishing, so subscribers can reload.
                                EventBus.getDefault().post(new KNanYueLoanListFragment1.freshData());
                                DialogProvider.hideAlertDialog();
                                finish();
                            }
                        });

                    } else if (!contentJSON.getString("RetCode").equals("0004")) {
                        // Any code but "0004" (still processing) is a refusal, as "0003" is.
                        DialogProvider.hideProgressBar();
                        DialogProvider.alert(KNongXinCharge_Pay_SelfActivity.this, "温馨提示：", contentJSON.getString("ResMsg"), "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();

                            }
                        });
                    } else if (contentJSON.getString("RetCode").equals("0004")) {
                        // For "0004" the progress bar stays up, and checkPay hides it when its
                        // reply arrives. The three-second delay runs on a Handler bound to the
                        // current thread's looper.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPay(contentJSON.getString("TransTime"), contentJSON.getString("TransId"), contentJSON.getString("Conum"));
                            }
                        }, 3 * 1000);
                    }
                }
            }
        });
    }
    /*check*/
    void checkPay(String oldTransdate,String oldTransno,String Conum){
        JSONObject json = new JSONObject();
        Random randon = new Random();
        // TransTime, TransId and Conum from the processing reply become the lookup keys
        // oldTransdate, oldTransno and conum.
        json.put("oldTransdate",oldTransdate);
        json.put("oldTransno", oldTransno);
        json.put("conum",Conum);
        KHttpClient.singleInstance().postData(this, 95, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // The progress bar is hidden before anything is checked, so it closes whatever the
                // reply is.
                DialogProvider.hideProgressBar();
                // A non-"0000" outer ret_code ends the lookup with no dialog, and no further
                // lookup is scheduled.
                if(result.getRet_code().equals("0000")){
                    final com.alibaba.fastjson.JSONObject contentJSON = JSON.parseObject(result.getContent());
                    if (contentJSON.getString("RetCode").equals("0000")) {

                        DialogProvider.alert(KNongXinCharge_Pay_SelfActivity.this, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                finish();
                            }
                        });

                    }else{
                        // Any inner RetCode other than "0000", including another "0004", shows the
                        // server's message and leaves the screen open.
                        DialogProvider.alert(KNongXinCharge_Pay_SelfActivity.this, "温馨提示：", contentJSON.getString("RetMsg"), "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();

                            }
                        });
                    }
                }
            }
        });
    }
    /*查询利息*/
    void getInterest(){
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinCharge_Pay_SelfActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("loan_id", loanPayItem.getAccount_no());
        json.put("RepaymenTDueDate", loanPayItem.getExpiration_date());
        json.put("beginPaymentDate", loanPayItem.getTrans_time());
        // The DebtOwed sent is the total balance minus the servicefree extra, computed in
        // BigDecimal to avoid binary rounding: "1000.50" minus "20" sends "980.50". A non-numeric
        // string throws here, before the request goes out.
        json.put("DebtOwed", new BigDecimal(loanPayItem.getTotal_balance()).subtract(new BigDecimal(getIntent().getExtras().getString("servicefree"))).toString());
        KHttpClient.singleInstance().postData(KNongXinCharge_Pay_SelfActivity.this, 93, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // A missing key makes getString throw JSONException, which is caught below and
                // shows the same failure toast.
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
                    String ServiceCharge = resultjson.getString("ServiceCharge");//服务费
                    // Discount is stored before the sum is attempted, so startPay still gets it
                    // even if the arithmetic below fails.
                    Discount = resultjson.getString("Discount");
                    try {

                        // The total is the sum of the reply's parts minus Discount, plus the
                        // servicefree extra that was subtracted from DebtOwed in the request. Any
                        // unparsable part skips the update and shows the failure toast.
                        all = Double.parseDouble(DebtOwed) + Double.parseDouble(OweInterestl) + Double.parseDouble(OverduePenalty) + Double.parseDouble(OutstandingPrincipal) + Double.parseDouble(InterestNotDue) - Double.parseDouble(Discount) + Double.parseDouble(OweInterest) + Double.parseDouble(ServiceCharge)+Double.parseDouble(getIntent().getExtras().getString("servicefree"));
                        // Going through Double.toString keeps the short decimal form. Dividing by
                        // one at scale 2 with HALF_UP then rounds 100.005 to 100.01, not the
                        // 100.00 that the double's exact binary value would give.
                        BigDecimal b = new BigDecimal( Double.toString(all));
                        BigDecimal one = new BigDecimal("1");
                        all = b.divide(one, 2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        // The rounded total also prefills the amount field, so the default
                        // repayment is the full sum.
                        allamount.setText(all + " 元");
                        chargeAmt.setText(all + "");
                    } catch (Exception e) {
                        Toast.makeText(KNongXinCharge_Pay_SelfActivity.this, "应还总金额计算失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KNongXinCharge_Pay_SelfActivity.this, "应还总金额计算失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    private String Randomget16() {
        // Builds 16 random decimal digits, each 0 to 9, by appending nextInt(10) results to the
        // string.
        String temp = "";
        Random random = new Random();

        for (int i = 0; i < 16; i++) {
            temp += random.nextInt(10);
        }

        return temp;
    }
    /**
     * Total due after rounding; only getInterest sets it, and onChargeSubmitClick compares the
     * entered amount against it.
     */
    double all = 0;
    /**
     * Discount from the last getInterest reply, sent unchanged by startPay.
     */
    String Discount = "";
}
