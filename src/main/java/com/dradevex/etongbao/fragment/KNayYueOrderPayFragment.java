/*
 * Runs one of two payments, chosen by the arguments: an order payment on credit when
 * ArgsKeyLoanPayItem is absent, or a loan repayment when it is present. onCreateView reads the
 * arguments and fills the screen; the click handlers bound by ViewUtils.inject then call payOrder
 * or payLoan. Each of these shows a cancelable progress bar and posts a request through
 * KHttpClient with the user from KBaseApplication. On success each ends in done, whose dialog
 * closes the activity.
 */
package com.dradevex.etongbao.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.request.KNanYueLoanPayRequestBean;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequesContextBean;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequestBean;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;

/**
 * 南粤支付：订单赊销支付（参数 argOrderPayInfo）或借款还款（参数 ArgsKeyLoanPayItem，需短信验证码）
 */
public class KNayYueOrderPayFragment extends Fragment {

    @ViewInject(R.id.payee)
    TextView payee;
    @ViewInject(R.id.allamount)
    TextView allamount;
    @ViewInject(R.id.smsll)
    LinearLayout smsll;
    @ViewInject(R.id.sms_code_edittext)
    EditText sms_code_edittext;

    /**
     * Read from argOrderPayInfo; used only in order mode.
     */
    KNanYueOrderPayRequesContextBean orderPayContextInfo;
    /**
     * When non-null, it selects loan mode in both onCreateView and onSubmitClick.
     */
    KNanYueLoanListResponseBean.KNanYueLoanItem loanPayItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.k_fragment_nanyue_order_pay, container, false);
        // Must run before the views are used below; it fills the @ViewInject fields and binds the
        // @OnClick methods.
        ViewUtils.inject(this, root);
        orderPayContextInfo = (KNanYueOrderPayRequesContextBean) getArguments().getSerializable("argOrderPayInfo");
        loanPayItem = (KNanYueLoanListResponseBean.KNanYueLoanItem) getArguments().getSerializable("ArgsKeyLoanPayItem");
        // Order mode needs argOrderPayInfo, because its request bean is read without a null check.
        // With com_name X, days 7 and amt 350.00 the screen shows 收款方：X，赊销天数：7天 and 350.00 元.
        if (loanPayItem == null) {
            KNanYueOrderPayRequestBean order = orderPayContextInfo.getOrderPayRequestBean();
            payee.setText("收款方：" + order.getCom_name() + "，赊销天数：" + order.getDays() + "天");
            allamount.setText(order.getAmt() + " 元");
            // Order payment takes no SMS code, so the code row is hidden; in loan mode the row
            // stays as inflated.
            smsll.setVisibility(View.GONE);
        } else {
            payee.setText("借款编号：" + loanPayItem.getLoan_id());
            allamount.setText(loanPayItem.getTotal_balance() + " 元");
        }
        return root;
    }

    @OnClick(R.id.get_sms_code_btn)
    void onGetSmsCodeClick(View v) {
        // Uses the stored telephone and the fixed code "04", posted as command 5; a toast appears
        // only when isReturnSuccess is true.
        KSmsInfoRequestBean bean = new KSmsInfoRequestBean(KBaseApplication.getInstance().getUserInfoStub().getTelephone(), "04");
        KHttpClient.singleInstance().postData(getActivity(), 5, bean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    Toast.makeText(getActivity(), "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.submit)
    void onSubmitClick(View v) {
        if (loanPayItem == null) {
            payOrder();
        } else if (sms_code_edittext.getText().toString().trim().length() == 0) {
            Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            payLoan();
        }
    }

    /**
     * 命令 60：以信用额度支付订单，成功后把结果交回调起本应用的一方
     */
    void payOrder() {
        showProgress();
        KHttpClient.singleInstance().postData(getActivity(), 60, orderPayContextInfo.getOrderPayRequestBean(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (isReturnSuccess) {
                            // Sent before the dialog opens, so it goes out even if the user never
                            // presses 确定.
                            KBaseApplication.getInstance().sendSDKMessage(getActivity(), "0000", "支付成功", KBaseApplication.START_PAY, true);
                            done("订单支付成功！");
                        }
                    }
                });
    }

    /**
     * 命令 61：南粤代扣还款
     */
    void payLoan() {
        KNanYueLoanPayRequestBean bean = new KNanYueLoanPayRequestBean();
        bean.setAccount_no(loanPayItem.getAccount_no());
        bean.setLoan_id(loanPayItem.getLoan_id());
        bean.setAmt(loanPayItem.getTotal_balance());
        // total_balance fills both amt and total_balance, and total_fee_hs fills both total_fee_hs
        // and fee_amt, so the amount sent equals the entry's total_balance.
        bean.setTotal_balance(loanPayItem.getTotal_balance());
        bean.setLoan_amt(loanPayItem.getLoan_amt());
        bean.setInterest_balance(loanPayItem.getInterest_balance());
        bean.setTotal_fee_hs(loanPayItem.getTotal_fee_hs());
        bean.setFee_amt(loanPayItem.getTotal_fee_hs());
        // Trimmed the same way as in onSubmitClick, so the code that was checked is the code that
        // is sent.
        bean.setSms_code(sms_code_edittext.getText().toString().trim());
        showProgress();
        KHttpClient.singleInstance().postData(getActivity(), 61, bean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    // Posted before the dialog, so subscribers to
                    // KNanYueLoanListFragment1.freshData are notified even if the user never
                    // presses 确定.
                    EventBus.getDefault().post(new KNanYueLoanListFragment1.freshData());
                    done("恭喜您还款成功！");
                }
            }
        });
    }

    /**
     * If the user cancels the progress dialog, KHttpClient.cancel is called with this fragment's
     * activity.
     */
    private void showProgress() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
    }

    /**
     * Shows msg in an alert whose 确定 button hides the alert and then finishes the host activity,
     * ending either payment flow.
     */
    private void done(String msg) {
        DialogProvider.alert(getActivity(), "温馨提示：", msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProvider.hideAlertDialog();
                getActivity().finish();
            }
        });
    }
}
