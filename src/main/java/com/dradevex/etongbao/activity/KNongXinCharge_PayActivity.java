/*
 * Repays a loan from a bank card. onCreate reads the card number and loan item from the intent,
 * then getInterest requests the loan's amounts (command 93), sums seven of them into all and shows
 * the total. On submit the input is checked against all and confirmed in a dialog. startPay then
 * posts the payment (command 90) under a new 16-digit order number. Unless the reply reports
 * success, checkPay queries that order (command 91), either at once or after a delay, and shows
 * the outcome. all is shared between the amount lookup and the submit check.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ValueUtil;

import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;

public class KNongXinCharge_PayActivity extends KBaseActivity {

    private final static int REQUEST_CODE_ACCOUNT_CHARGE = 11;

    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.chargeAmt)
    EditText chargeAmt;
    @Bind(R.id.allamount)
    EditText allamount;
    @Bind(R.id.card_no)
    EditText card_no;
    /**
     * Stays 0 until getInterest succeeds, so before then every positive amount fails the check in
     * onChargeSubmitClick.
     */
    double all = 0;
    /**
     * Set once in onCreate and read by getInterest, startPay and the checkPay calls.
     */
    KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nongxin_charge_bindaccount);
        ButterKnife.bind(this);
        // The launching intent must carry extras holding "cardNo" and the serializable
        // "ArgsKeyLoanPayItem".
        card_no.setText(getIntent().getExtras().getString("cardNo"));
        loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem) getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem");
        // Must come after loanPayItem is assigned, because the request is built from its fields.
        getInterest();
    }

    @OnClick(R.id.submit)
    void onChargeSubmitClick(View v) {
        final String chargeAmtStr = chargeAmt.getText().toString().trim();
        final String card_nostr = card_no.getText().toString().trim();
        // The checks run in order: empty amount, empty card, non-numeric amount, amount above the
        // total. The first one that fails shows its toast and nothing is sent.
        if (chargeAmtStr.equals("")){
            Toast.makeText(this, "请输入还款金额", Toast.LENGTH_SHORT).show();
        }else if (card_nostr.equals("")){
            Toast.makeText(this, "请输入银行卡卡号", Toast.LENGTH_SHORT).show();
        }else if (!ValueUtil.isNumber(chargeAmtStr)){
            Toast.makeText(this, "请输入正确的还款金额", Toast.LENGTH_SHORT).show();
        }else if (Double.parseDouble(chargeAmtStr)>all){
            Toast.makeText(this, "还款金额请勿多于应还款总金额", Toast.LENGTH_SHORT).show();
        }else {
            // The dialog shows the full amount due, not the typed amount. Only the confirm button
            // goes on to startPay.
            DialogProvider.alert(KNongXinCharge_PayActivity.this, "温馨提示", "应还款总金额: " + all + " 元", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogProvider.hideAlertDialog();
                    startPay();
                }
            }, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogProvider.hideAlertDialog();
                }
            });
        }
    }

    void startPay(){
        // Cancelling the progress dialog cancels the requests tagged with this activity, which is
        // the tag passed to postData below.
        DialogProvider.showProgressBar(KNongXinCharge_PayActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinCharge_PayActivity.this);
            }
        });
        // Kept final so that both callbacks can pass this same order number to checkPay.
        final String ysOrderNo = Randomget16();

        JSONObject json = new JSONObject();
        Random random = new Random();
        // The amount goes out as the trimmed text the user typed, not as a parsed number.
        json.put("amount", chargeAmt.getText().toString().trim());
        json.put("ysOrderNo", ysOrderNo);
        json.put("loanId", loanPayItem.getLoan_id());
        json.put("openbankId", "0102");
        json.put("cardType", "0");
        json.put("cardNo", card_no.getText().toString().trim());
        json.put("termType", "08");

        KHttpClient.singleInstance().postData(KNongXinCharge_PayActivity.this, 90, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Success needs both levels: ret_code "0000" on the response envelope and retCode
                // "00000" inside its content JSON.
                if (result.getRet_code().equals("0000")){
                    if (JSON.parseObject(result.getContent()).getString("retCode").equals("00000")){
                        // Only this branch hides the progress bar here. On the other paths it
                        // stays up until checkPay's callback hides it.
                        DialogProvider.hideProgressBar();
                        DialogProvider.alert(KNongXinCharge_PayActivity.this, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                finish();
                            }
                        });
                    }else {
                        // Query the payment result again after a short delay
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // chargeAmt is read again when the delayed query runs, so
                                        // the amount sent is whatever the field holds at that
                                        // moment.
                                        checkPay(ysOrderNo, chargeAmt.getText().toString().trim(), loanPayItem.getLoan_id());
                                    }
                                }, 3000);
                    }
                }else {
                    // If the envelope is not "0000", the order is queried at once, without the
                    // delay.
                    checkPay(ysOrderNo, chargeAmt.getText().toString().trim(), loanPayItem.getLoan_id());
                }

            }
        });
    }

    /**
     * Posts a status query for the given order and, when the envelope reports "0000", shows
     * success, closing the activity, or a retry-later alert, depending on the inner retCode.
     */
    void checkPay(String orderno,String amount,String loanid) {

        JSONObject json = new JSONObject();
        Random random = new Random();
        json.put("channel", "05");
        json.put("oldTransdate", "");
        json.put("loanId", "66");
        json.put("ysOrderNo", orderno);
        json.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        json.put("amount", amount);
        json.put("coNum", loanid);
        KHttpClient.singleInstance().postData(KNongXinCharge_PayActivity.this, 91, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Hides the progress bar that startPay showed, before either alert appears.
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")){
                    if (JSON.parseObject(result.getContent()).getString("retCode").equals("00000")){
                        DialogProvider.alert(KNongXinCharge_PayActivity.this, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                finish();
                            }
                        });
                    }else {
                        DialogProvider.alert(KNongXinCharge_PayActivity.this, "温馨提示：", "还款失败，请稍后重试", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    /** 还款金额*/
    void getInterest(){
        // Shows a cancellable progress bar while the amounts due are fetched. Cancelling it
        // cancels the pending request.
        DialogProvider.showProgressBar(KNongXinCharge_PayActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNongXinCharge_PayActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        // The request's loan_id is filled from the item's account number, while the due date and
        // start date come from the item's expiration and transaction times.
        json.put("loan_id", loanPayItem.getAccount_no());
        json.put("RepaymenTDueDate",loanPayItem.getExpiration_date());
        json.put("beginPaymentDate",loanPayItem.getTrans_time());

        KHttpClient.singleInstance().postData(KNongXinCharge_PayActivity.this, 93, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    // A missing key throws JSONException, which is logged and reported to the user:
                    // all and the total field keep their previous values.
                    org.json.JSONObject resultjson = new org.json.JSONObject(result.getContent());
                    // All nine keys must be present for the sum to run, but only seven of them are
                    // added into all.
                    String DebtOwed = resultjson.getString("DebtOwed");
                    String OweInterestl = resultjson.getString("OweInterestl");
                    String OverduePenalty = resultjson.getString("OverduePenalty");
                    String OutstandingPrincipal = resultjson.getString("OutstandingPrincipal");
                    String InterestNotDue = resultjson.getString("InterestNotDue");
                    String OweInterest = resultjson.getString("OweInterest");
                    String RepaymenTDueDate = resultjson.getString("RepaymenTDueDate");
                    String beginPaymentDate = resultjson.getString("beginPaymentDate");
                    String ServiceCharge = resultjson.getString("ServiceCharge");
                    try {
                        // Example: DebtOwed 100, OweInterestl 5, OverduePenalty 0,
                        // OutstandingPrincipal 1000, InterestNotDue 20, ServiceCharge 2 and
                        // OweInterest 3 give 1130.0. A value that does not parse throws before the
                        // assignment, so all keeps its old value.
                        all = Double.parseDouble(DebtOwed) + Double.parseDouble(OweInterestl)
                                + Double.parseDouble(OverduePenalty) + Double.parseDouble(OutstandingPrincipal)
                                + Double.parseDouble(InterestNotDue) + Double.parseDouble(ServiceCharge)
                                + Double.parseDouble(OweInterest);
                        // Concatenating a double gives text such as "1130.0 元".
                        allamount.setText(all + " 元");
                    }catch (Exception e){
                        Toast.makeText(KNongXinCharge_PayActivity.this, "应还总金额计算失败", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(KNongXinCharge_PayActivity.this, "应还总金额计算失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds the order number from 16 independent decimal digits drawn from SecureRandom. Because
     * the result is a string, leading zeros are kept and the length is always 16.
     */
    private String Randomget16(){
        String temp = "";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            temp = temp + random.nextInt(10);
        }
        return temp;
    }
}
