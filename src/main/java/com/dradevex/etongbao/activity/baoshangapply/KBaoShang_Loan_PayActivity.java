/*
 * Lets a user repay part or all of a loan item passed in the starting intent, through a chain of
 * server requests. onCreate fills the card and amount fields and calls getSteps, which posts
 * command 114 to obtain receive_no; it then calls getInterest, which posts command 141 to show
 * principal, interest and fee in the notice text. A tap on submit checks the amount against the
 * item's balance and calls getInterestfinal, which posts 141 again with the entered amount and
 * asks for confirmation. Confirming calls startPay (command 140), whose success alert posts a
 * refresh event and closes the screen; receive_no is the state that links the first step to the
 * later ones.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.fragment.KNanYueLoanListFragment1;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KBaoShang_Loan_PayActivity extends KBaseActivity {
    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.chargeAmt)
    EditText chargeAmt;
    @Bind(R.id.allamount)
    TextView allamount;
    @Bind(R.id.card_no)
    EditText card_no;
    @Bind(R.id.get_sms_code_btn)
    Button btnGetSmsCode;
    @Bind(R.id.sms_code_edittext)
    EditText sms_code_edittext;
    @Bind(R.id.wxnotice)
    LinearLayout wxnotice;
    @Bind(R.id.wxnoticetv)
    TextView wxnoticetv;

    /**
     * Read from the intent in onCreate; every request takes its account, loan id, transfer id,
     * balance and expiry from this item.
     */
    KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;
    /**
     * Set only by getSteps' success callback and null until then, which onChargeSubmitClick treats
     * as not ready.
     */
    String receive_no;

    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_loan_pay);
        ButterKnife.bind(this);
        // The starting intent must carry extras with "cardNo" and a serializable
        // "ArgsKeyLoanPayItem"; the item is dereferenced right away and by every later request.
        card_no.setText(getIntent().getExtras().getString("cardNo"));

        loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem) getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem");
        allamount.setText(loanPayItem.getAmount_balance() + " 元");
        // The amount field starts at the full balance, so submitting without editing requests the
        // whole outstanding amount.
        chargeAmt.setText("" + loanPayItem.getAmount_balance());


        // Fetches receive_no at once, so the notice text is filled and submit has what it needs.
        getSteps();


    }


    @OnClick(R.id.submit)
    void onChargeSubmitClick(View v) {
        String strAmount = chargeAmt.getText().toString().trim();
        String strCardNo = card_no.getText().toString().trim();
        if (strAmount.equals("")) {
            Toast.makeText(this, "请输入付款金额", Toast.LENGTH_SHORT).show();
            return;
        }


        // The amount must parse as a double, or the same prompt as for an empty field is shown.
        double amount;
        try {
            amount = Double.parseDouble(strAmount);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入付款金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The only upper bound is the item's balance: with a balance of 1000.00, 1200 is rejected
        // and 500 passes.
        if (amount > Double.parseDouble(loanPayItem.getAmount_balance())) {
            Toast.makeText(this, "付款金额请勿多应付款金额", Toast.LENGTH_SHORT).show();
            return;
        }


        // If getSteps has not yet succeeded, it is retried instead of submitting; the user has to
        // tap again once it completes.
        if (receive_no == null) {
            Toast.makeText(this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
            getSteps();
            return;
        }
        // Sends the trimmed field text, not the parsed double, so the server gets "500.00" as
        // typed rather than 500.0.
        getInterestfinal(receive_no, chargeAmt.getText().toString().trim());


    }


    /**
     * Posts command 114 with fixed flag values under a progress dialog; cancelling the dialog
     * cancels this activity's pending requests. On success it stores receive_no and chains into
     * getInterest, which opens its own progress dialog.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_Loan_PayActivity.this);
            }
        });
        JSONObject j = new JSONObject();
        j.put("oper_type", "1");
        j.put("done_no", "0");
        j.put("is_last", "0");
        j.put("req_flag", "3");
        KHttpClient.singleInstance().postData(this, 114, j.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int i, KBaseHttpResponseBean kBaseHttpResponseBean, boolean b) {
                        DialogProvider.hideProgressBar();
                        try {

                            org.json.JSONObject jobj = new org.json.JSONObject(kBaseHttpResponseBean.getContent());
                            // optString yields an empty string rather than null for a missing key,
                            // so after a successful parse receive_no is never null.
                            receive_no = jobj.optString("receive_no");
                            getInterest(receive_no);

                        } catch (JSONException e) {
                            // A response body that is not JSON leaves receive_no unset, so the
                            // next submit tap retries getSteps.
                            e.printStackTrace();
                            Toast.makeText(KBaoShang_Loan_PayActivity.this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException e, String s) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KBaoShang_Loan_PayActivity.this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Posts command 140 with the account, the amount in the field and the loan id, with
     * transfer_id nested under "maps". The success alert's button posts a
     * KNanYueLoanListFragment1.freshData event through EventBus, then closes the screen.
     */
    void startPay() {
        JSONObject requestJson = new JSONObject();
        Random r = new Random();
        requestJson.put("accountNo", loanPayItem.getAccount_no());
        // Read again from the field when the call runs, not passed in from the confirm dialog.
        requestJson.put("repayAmt", chargeAmt.getText().toString().trim());
        requestJson.put("loanId", loanPayItem.getLoan_id());


        Map<String, Object> amap = new HashMap<>();
        amap.put("transfer_id", loanPayItem.getTransfer_id());


        requestJson.put("maps", amap);


        KHttpClient.singleInstance().postData(KBaoShang_Loan_PayActivity.this, 140, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Any ret_code other than "0000" produces no dialog here.
                if (result.getRet_code().equals("0000")) {

                    DialogProvider.hideProgressBar();
                    DialogProvider.alert(KBaoShang_Loan_PayActivity.this, "温馨提示：", "恭喜您还款成功！", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new KNanYueLoanListFragment1.freshData());
                            DialogProvider.hideAlertDialog();
                            finish();
                        }
                    });


                }

            }
        });
    }

    /**
     * Quotes the whole outstanding balance: posts command 141 with receive_no and the full
     * amount_balance as iv_bcwhr, then writes principal, ev_interest, partner_fee and their sum
     * into wxnoticetv.
     */
    void getInterest(final String no) {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(KBaoShang_Loan_PayActivity.this);
            }
        });
        JSONObject requestJson = new JSONObject();
        requestJson.put("receiveno", no);
        requestJson.put("loanId", loanPayItem.getLoan_id());
        requestJson.put("iv_bcwhr", loanPayItem.getAmount_balance());
        requestJson.put("expirationDate", loanPayItem.getExpiration_date());
        requestJson.put("transfer_id", loanPayItem.getTransfer_id());


        BigDecimal bdAmountBalance = new BigDecimal(loanPayItem.getTotal_balance());

        // The intent must carry a numeric "servicefree" string; the BigDecimal constructor throws
        // on null or non-numeric text, which would stop this method before the request is posted.
        bdAmountBalance = bdAmountBalance.subtract(new BigDecimal(getIntent().getExtras().getString("servicefree")));


        KHttpClient.singleInstance().postData(KBaoShang_Loan_PayActivity.this, 141, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean kBaseHttpResponseBean, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    org.json.JSONObject resultjson = new org.json.JSONObject(kBaseHttpResponseBean.getContent());

                    // BigDecimal keeps the sum exact: principal 1000, interest 12.5 and fee 3 give
                    // 1015.5. A missing ev_interest or partner_fee becomes an empty string, whose
                    // BigDecimal constructor throws, ending in the catch below.
                    BigDecimal bgbenjin = new BigDecimal(loanPayItem.getAmount_balance());
                    BigDecimal bglixi = new BigDecimal(resultjson.optString("ev_interest"));
                    BigDecimal bgfuwufei = new BigDecimal(resultjson.optString("partner_fee"));
                    BigDecimal all = bglixi.add(bgfuwufei).add(bgbenjin);

                    wxnoticetv.setText("温馨提示:当前未付款金额为：" + loanPayItem.getAmount_balance() + "元，利息总计：" +
                            resultjson.optString("ev_interest") + "元，服务费总计：" +
                            resultjson.optString("partner_fee") + "元,共计：" + all + "元");
                } catch (Exception e) {


                    Toast.makeText(KBaoShang_Loan_PayActivity.this, "利息计算失败", Toast.LENGTH_LONG).show();


                }


            }
        });


    }


    /**
     * Same command 141 as getInterest, but with the user's amount as iv_bcwhr, so interest and fee
     * are quoted for that amount. The progress dialog opened here stays up behind the confirm
     * dialog and through startPay; it is hidden by cancel, by a parse failure, or by startPay's
     * success alert.
     */
    void getInterestfinal(final String no, final String Amount_balance) {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(KBaoShang_Loan_PayActivity.this);
            }
        });
        JSONObject requestJson = new JSONObject();
        requestJson.put("receiveno", no);
        requestJson.put("loanId", loanPayItem.getLoan_id());
        requestJson.put("iv_bcwhr", Amount_balance);
        requestJson.put("expirationDate", loanPayItem.getExpiration_date());
        requestJson.put("transfer_id", loanPayItem.getTransfer_id());


        BigDecimal bdAmountBalance = new BigDecimal(loanPayItem.getTotal_balance());

        bdAmountBalance = bdAmountBalance.subtract(new BigDecimal(getIntent().getExtras().getString("servicefree")));


        KHttpClient.singleInstance().postData(KBaoShang_Loan_PayActivity.this, 141, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean kBaseHttpResponseBean, boolean isReturnSuccess) {
                try {
                    org.json.JSONObject resultjson = new org.json.JSONObject(kBaseHttpResponseBean.getContent());

                    // Here the principal is the entered amount: 500 with interest 6.25 and fee 1
                    // shows a total of 507.25.
                    BigDecimal bgbenjin = new BigDecimal(Amount_balance);
                    BigDecimal bglixi = new BigDecimal(resultjson.optString("ev_interest"));
                    BigDecimal bgfuwufei = new BigDecimal(resultjson.optString("partner_fee"));
                    BigDecimal all = bglixi.add(bgfuwufei).add(bgbenjin);
                    DialogProvider.alert(KBaoShang_Loan_PayActivity.this, "温馨提示", "付款金额：" + Amount_balance + "元，利息：" +
                                    resultjson.optString("ev_interest") + "元，服务费：" +
                                    resultjson.optString("partner_fee") + "元,共计：" + all + "元",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                    // Confirming is the only path into startPay, so payment is
                                    // always preceded by this quote.
                                    startPay();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                    DialogProvider.hideProgressBar();
                                }
                            });

                } catch (Exception e) {
                    DialogProvider.hideProgressBar();


                    Toast.makeText(KBaoShang_Loan_PayActivity.this, "利息计算失败", Toast.LENGTH_LONG).show();


                }


            }
        });


    }

}
