/*
 * Shows the progress of one repayment. The loan item passed in the intent identifies the
 * repayment, getQihuoNotice asks the server for its details, and the reply fills the summary
 * fields and the three-stage timeline. The repayment status in the reply decides how the last
 * stage is drawn and whether a retry button appears. That button restarts payment in
 * KBoHai_Loan_PayActivity with the same intent extras. setTimeFormat normalises every timestamp
 * before display.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 还款进度页面
 */
public class KOrderPayProgressActivity extends KBaseActivity {
    @Bind(R.id.ordermoney)
    TextView ordermoney;
    @Bind(R.id.currentstate)
    TextView currentstate;
    @Bind(R.id.ways)
    TextView ways;
    @Bind(R.id.introduce)
    TextView introduce;
    @Bind(R.id.reason)
    TextView reason;
    @Bind(R.id.ordernumber)
    TextView ordernumber;
    @Bind(R.id.createtime)
    TextView createtime;
    @Bind(R.id.step1)
    TextView step1;
    @Bind(R.id.step2)
    TextView step2;
    @Bind(R.id.step3)
    TextView step3;
    @Bind(R.id.time1)
    TextView time1;
    @Bind(R.id.time2)
    TextView time2;
    @Bind(R.id.time3)
    TextView time3;
    @Bind(R.id.iv1)
    ImageView iv1;
    @Bind(R.id.iv2)
    ImageView iv2;
    @Bind(R.id.iv3)
    ImageView iv3;
    @Bind(R.id.repay)
    Button repay;
    /**
     * Read once in onCreate from the extra ArgsKeyLoanPayItem. getQihuoNotice reads its transfer
     * id and repay type, so it must be set before that call.
     */
    KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;//待付款 (未付款) 的详细信息
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k_activity_orderpayprogress);
        ButterKnife.bind(this);

        //初始化数据
        loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem) getIntent().getExtras().getSerializable("ArgsKeyLoanPayItem");

        getQihuoNotice();
    }

    /**
     * 获取还款详情并刷新界面
     */
    public void getQihuoNotice() {


        // Cancelling the dialog calls the client's cancel for this activity, letting the user back
        // out of a slow request.
        DialogProvider.showProgressBar(KOrderPayProgressActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KOrderPayProgressActivity.this);
            }
        });

        JSONObject postJson = new JSONObject();
        postJson.put("tp_id", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        postJson.put("transfer_id", loanPayItem.getTransfer_id());
        postJson.put("repayType", loanPayItem.getRepayType());

        // Command 150 sends tp_id, transfer_id and repayType. Success needs both the client's
        // success flag and ret_code "0000"; any other result only hides the dialog, with no
        // message.
        KHttpClient.singleInstance().postData(KOrderPayProgressActivity.this, 150, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    try {
                        org.json.JSONObject token = new org.json.JSONObject(result.getContent());
                        // Both createtime and time1 show payment_success_time; time2 and time3
                        // take the bank and repayment times.
                        ordermoney.setText(token.optString("amount_of_repayment")+ " 元" );
                        ways.setText(token.optString("repayment_method"));
                        reason.setText(token.optString("ret_msg"));
                        ordernumber.setText(token.optString("account_no"));
                        createtime.setText(setTimeFormat(token.optString("payment_success_time")));
                        time1.setText(setTimeFormat(token.optString("payment_success_time")));
                        time2.setText(setTimeFormat(token.optString("payment_bank_cuccess_time")));
                        time3.setText(setTimeFormat(token.optString("repayment_time")));


                        // Status 1 or any unlisted number shows bank processing, resets iv3 to
                        // ic_right_0 and blanks time3. Status 2 leaves the third stage as filled
                        // above. Status 3 marks step3 failed, resets iv3 and shows repay.
                        switch (Integer.parseInt(token.optString("repayment_status"))) {
                            case 1:
                                currentstate.setText("银行处理中");//1:银行处理中 2:已支付 3:失败
                                iv3.setImageResource(R.drawable.ic_right_0);
                                time3.setText("");
                                introduce.setText("正常交易");
                                break;
                            case 2:
                                currentstate.setText("付款成功");//1:银行处理中 2:已支付 3:失败
                                introduce.setText("正常交易");
                                break;
                            case 3:
                                currentstate.setText("付款失败");//1:银行处理中 2:已支付 3:失败
                                step3.setText("付款失败");
                                introduce.setText("异常交易");
                                iv3.setImageResource(R.drawable.ic_right_0);
                                // Only this branch makes the button visible, though the click
                                // listener below is attached for every status.
                                repay.setVisibility(View.VISIBLE);
                                break;
                            default:
                                currentstate.setText("银行处理中");//1:银行处理中 2:已支付 3:失败
                                iv3.setImageResource(R.drawable.ic_right_0);
                                time3.setText("");
                                introduce.setText("正常交易");
                                break;
                        }

                        repay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The activity's own intent is reused, so the payment screen
                                // receives the same loan item extra. Finishing here removes the
                                // progress page from the back stack.
                                Intent intent = getIntent();
                                intent.setClass(KOrderPayProgressActivity.this, KBoHai_Loan_PayActivity.class);
                                KOrderPayProgressActivity.this.startActivity(intent);
                                KOrderPayProgressActivity.this.finish();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else
                    DialogProvider.hideProgressBar();
            }
        });
    }

    /**
     * Reparses a server timestamp written as yyyy-MM-ddHH:mm, with no gap before the hour, and
     * returns it as yyyy-MM-dd HH:mm. Input that fails to parse, such as a missing field, returns
     * an empty string, so its text view is cleared.
     */
    String setTimeFormat(String date) {
        String setDate = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        try {
            Date datetemp = sdf1.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            setDate = sdf.format(datetemp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return setDate;
    }
}
