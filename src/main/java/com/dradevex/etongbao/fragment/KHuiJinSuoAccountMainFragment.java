/*
 * Presents the menu of an electronic account inside a KNanYueEAccountMainActivity and turns each
 * tapped row into navigation or a server call. Most handlers build the next fragment, some of them
 * a KNanYueEAccountManagerFragment carrying a KeyOpType string and the current user info stub, and
 * push it through mParent.changeFragment(…, true); two start activities by explicit Intent. The
 * activation, bank card and balance handlers first post a JSON body holding only a random number
 * through KHttpClient and decide what to show in the callback. mParent is set in onAttach, and
 * mRoot survives view recreation because the instance is retained.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBindCardWebActivity;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.activity.KNanYueProtocolActivity;
import com.dradevex.etongbao.bean.http.response.KAccountInfoResponseBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.StringUtil;
import com.dradevex.etongbao.util.ViewUtil;
import com.lidroid.xutils.exception.HttpException;

import java.util.Random;

public class KHuiJinSuoAccountMainFragment extends Fragment {
    /**
     * Host activity cached in onAttach; the handlers use it to push fragments, toggle the top
     * loading tip and key HTTP requests so they can be cancelled.
     */
    private KNanYueEAccountMainActivity mParent;
    @Bind(R.id.txtNanYueEAccountNo)
    TextView txtNanYueEAccountNo;
    @Bind(R.id.nanyueBankCard)
    RelativeLayout nanyueBankCard;
    @Bind(R.id.nanYueEAccountCharge)
    RelativeLayout nanYueEAccountCharge;
    @Bind(R.id.nanyueWithdraw)
    RelativeLayout nanyueWithdraw;
    @Bind(R.id.nanyueChangePwd)
    RelativeLayout nanyueChangePwd;
    @Bind(R.id.nanyueResetPwd)
    RelativeLayout nanyueResetPwd;
    @Bind(R.id.changeaccounttype)
    RelativeLayout changeaccounttype;
    @Bind(R.id.nanyue_protocol)
    RelativeLayout  nanyue_protocol;
    @Bind(R.id.nanYueEAccount_nongxin_Charge)
    RelativeLayout nanYueEAccount_nongxin_Charge;
    @Bind(R.id.nanyueEAccountBalance)
    TextView nanYueEAccountBalance;
    @Bind(R.id.txtEffectiveAmt)
    TextView txtEffectiveAmt;
    @Bind(R.id.nanyueEAccountActive)
    RelativeLayout btnNanyueEAccountActive;
    /**
     * Inflated layout kept for the life of the retained instance, so a recreated view hierarchy
     * reuses it instead of inflating again.
     */
    private View mRoot;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires the host to be a KNanYueEAccountMainActivity; any other activity
        // throws ClassCastException here. The Context argument is ignored in favour of
        // getActivity().
        mParent = (KNanYueEAccountMainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mParent and mRoot across configuration changes, which is
        // what lets onCreateView find mRoot already set; onAttach then refreshes mParent for the
        // new activity.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept root may still be attached to the container of the previous view hierarchy, and
        // Android lets a view have only one parent, so it is detached before being returned.
        // Otherwise the layout is inflated with attachToRoot false and the fragment manager adds
        // it.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_huijinsuo_eaccount_main, container, false);
        }
        // Binding runs whichever branch was taken, so the @Bind fields always point at the views
        // of the root being returned.
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String isActive = KBaseApplication.getInstance().getUserInfoStub().getActive_ny();
        String eAccountNo = KBaseApplication.getInstance().getUserInfoStub().getAcct_no();
        String sAccountNo = StringUtil.formatBankCardAccount(eAccountNo);
    }

    private void loadAccountInfo() {
        // The top loading tip is shown before the request and hidden first thing in each of the
        // three callbacks, so it is cleared on success, business failure and HTTP failure alike.
        mParent.setTopLoadingTipVisibility(View.VISIBLE);
        JSONObject jo = new JSONObject();
        Random r = new Random();
        // nextInt(99999999) yields 0 to 99999998, and that number is the only field of the request
        // body, e.g. {"random":4821}.
        int m = r.nextInt(99999999);
        jo.put("random", m);
        KHttpClient.singleInstance().postData(mParent, 2, jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSucess) {
                        mParent.setTopLoadingTipVisibility(View.GONE);
                        // The fields update only when the transport reports success and ret_code
                        // is exactly "0000"; any other code leaves the previous text in place.
                        if (isReturnSucess && result.getRet_code().equals("0000")) {
                            KAccountInfoResponseBean accountInfo = JSON.parseObject(result.getContent(), KAccountInfoResponseBean.class);
                            String bal = accountInfo.getBalance();
                            // Balance text: null or empty shows "--", exactly "0" becomes "0.00",
                            // and anything else is shown verbatim, so "0.0" or "12.5" appear
                            // unchanged.
                            if (bal == null || bal.equals("")) {
                                nanYueEAccountBalance.setText("--");
                            } else {
                                if (bal.equals("0")) {
                                    nanYueEAccountBalance.setText("0.00");
                                } else {
                                    nanYueEAccountBalance.setText(bal);
                                }
                            }
                            String effectiveamt = accountInfo.getEffective_amt();
                            // The effective amount follows the same rules as the balance: "0"
                            // shows as "0.00" and "" as "--".
                            if (effectiveamt == null || effectiveamt.equals("")) {
                                txtEffectiveAmt.setText("--");
                            } else {
                                if (effectiveamt.equals("0")) {
                                    txtEffectiveAmt.setText("0.00");
                                } else {
                                    txtEffectiveAmt.setText(effectiveamt);
                                }
                            }
                            String authorizeamt = accountInfo.getAuthorize_amt();
                        }

                    }

                    @Override
                    protected void handleBusinessLayerFailure(KBaseHttpResponseBean errorInfo, String statusCode) {
                        mParent.setTopLoadingTipVisibility(View.GONE);
                        // Calling super after hiding the tip keeps KHttpCallBack's own failure
                        // handling for this request.
                        super.handleBusinessLayerFailure(errorInfo, statusCode);
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        mParent.setTopLoadingTipVisibility(View.GONE);
                        super.handleHttpLayerFailure(error, msg);
                    }
                });
    }

    //电子账户激活
    @OnClick(R.id.nanyueEAccountActive)
    public void eAccountActiveClick(View view) {
        // Cancelling the progress dialog cancels the pending requests registered under mParent,
        // which is the context the post below passes.
        DialogProvider.showProgressBar(mParent, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(mParent);
            }
        });
        JSONObject jo = new JSONObject();
        Random r = new Random();
        int m = r.nextInt(99999999);
        jo.put("random", m);
        KHttpClient.singleInstance().postData(mParent, 47, jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSucess) {
                        DialogProvider.hideProgressBar();
                        // The progress bar is hidden before any check. A failed return or a
                        // non-"0000" code does nothing further in this override, and the failure
                        // callbacks are not overridden here, so KHttpCallBack handles those.
                        if (isReturnSucess && result.getRet_code().equals("0000")) {
                            JSONObject accountActiceContentJSON = JSON.parseObject(result.getContent());
                            // A null parse result and an empty or missing user_flag both end in
                            // the same retry alert.
                            if (accountActiceContentJSON == null) {
                                DialogProvider.alert(mParent, "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                            } else {
                                String userFlag = accountActiceContentJSON.getString("user_flag");
                                if (userFlag == null || userFlag.equals("")) {
                                    DialogProvider.alert(mParent, "电子账户开户异常:服务器返回的数据无法解析，请尝试重试");
                                } else {
                                    // user_flag picks the next step: "2" or "0" push the manager
                                    // fragment with TypeSetPWD, and "3" pushes it with
                                    // TypeBindCard. "1" or "4" show a success alert whose button
                                    // returns to the root fragment, and any other value does
                                    // nothing visible.
                                    if (userFlag.equals("2") || userFlag.equals("0")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("KeyOpType", "TypeSetPWD");
                                        bundle.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
                                        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
                                        eAccountManageroFragment.setArguments(bundle);
                                        mParent.changeFragment(eAccountManageroFragment, true);
                                    } else if (userFlag.equals("3")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("KeyOpType", "TypeBindCard");
                                        bundle.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
                                        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
                                        eAccountManageroFragment.setArguments(bundle);
                                        mParent.changeFragment(eAccountManageroFragment, true);
                                    } else if (userFlag.equals("1") || userFlag.equals("4")) {
                                        DialogProvider.alert(mParent, "温馨提示", "恭喜您成功激活电子账户", "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogProvider.hideAlertDialog();
                                                mParent.popupToRootFragment();
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    }
                });

    }

    //查看我的银行卡
    @OnClick(R.id.nanyueBankCard)
    void onMyBankCardClick(View v) {
        JSONObject jo = new JSONObject();
        Random r = new Random();
        // Unbounded nextInt() here can produce any int, negative ones included, unlike the 0 to
        // 99999998 range the other requests use.
        int m = r.nextInt();
        jo.put("random", m);
        DialogProvider.showProgressBar(mParent, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Once attached, getActivity() and mParent are the same object, so the cancel and
                // the post here use the same key as the other handlers.
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        KHttpClient.singleInstance().postData(getActivity(), 92, jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSucess) {
                        DialogProvider.hideProgressBar();
                        if (result.getRet_code().equals("0000")) {//无异常 通过
                            JSONObject contentJSON = JSON.parseObject(result.getContent());
                            String rechargeChannel = contentJSON == null ? null : contentJSON.getString("recharge_channel");
                            // recharge_channel "1" is refused with a toast, and "0" or "" opens
                            // the bank card screen. Other values, or a missing one, do nothing.
                            if ("1".equals(rechargeChannel)) {
                                Toast.makeText(getActivity(), "您是农信卡还款用户，请勿修改南粤绑定银行卡", Toast.LENGTH_LONG).show();
                            } else if ("0".equals(rechargeChannel) || "".equals(rechargeChannel)) {
                                // The bank card screen is the shared manager fragment with
                                // KeyOpType TypeMyBankCard, pushed like the other actions.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("KeyOpType", "TypeMyBankCard");
                                bundle.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
                                KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
                                eAccountManageroFragment.setArguments(bundle);
                                mParent.changeFragment(eAccountManageroFragment, true);
                            }
                        }
                    }
                });

    }

    //修改交易密码
    @OnClick(R.id.nanyueChangePwd)
    void onChangePwdClick(View v) {
        //启动修改交易密码页面
        Bundle bundle = new Bundle();
        // The two password handlers differ only in the KeyOpType value, TypeChangePwd versus
        // TypeResetPwd. Both go straight to the manager fragment without a server call.
        bundle.putSerializable("KeyOpType", "TypeChangePwd");
        bundle.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
        eAccountManageroFragment.setArguments(bundle);
        mParent.changeFragment(eAccountManageroFragment, true);
    }

    //找回重置交易密码
    @OnClick(R.id.nanyueResetPwd)
    void onResetPwdClick(View v) {
        //启动重置交易密码的页面
        Bundle bundle = new Bundle();
        bundle.putSerializable("KeyOpType", "TypeResetPwd");
        bundle.putSerializable("KeyArguUserInfoStub", KBaseApplication.getInstance().getUserInfoStub());
        KNanYueEAccountManagerFragment eAccountManageroFragment = new KNanYueEAccountManagerFragment();
        eAccountManageroFragment.setArguments(bundle);
        mParent.changeFragment(eAccountManageroFragment, true);

    }

    //修改手机号码
    @OnClick(R.id.changephonenumber)
    void onChangePhoneNumberClick(View v) {
        // The phone number, charge, bill list, withdraw and account switch handlers each push a
        // fresh fragment instance with no arguments.
        KNanYueEAccountChangePhoneNumberFragment eAccountChargeFragment =
                new KNanYueEAccountChangePhoneNumberFragment();
        mParent.changeFragment(eAccountChargeFragment, true);
    }

    //重置手机号码
    @OnClick(R.id.resetphonenumber)
    void onResetPhoneNumberClick(View v) {
        KNanYueEAccountResetPhoneNumberFragment eAccountChargeFragment =
                new KNanYueEAccountResetPhoneNumberFragment();
        mParent.changeFragment(eAccountChargeFragment, true);
    }


    //e世通账户充值（公共）
    @OnClick(R.id.nanYueEAccountCharge)
    void onEaccoutChargeClick(View v) {
        KNanYueEAccountChargeFragment eAccountChargeFragment =
                new KNanYueEAccountChargeFragment();
        mParent.changeFragment(eAccountChargeFragment, true);
    }

    //e世通账户充值（农信卡专用）
    @OnClick(R.id.nanYueEAccount_nongxin_Charge)
    void onEaccoutCharge_nongxin_Click(View v) {
        Intent intent = new Intent();
        // An explicit Intent starts KBindCardWebActivity as its own activity rather than as a
        // fragment on mParent's stack.
        intent.setClass(getActivity(), KBindCardWebActivity.class);
        startActivity(intent);
    }

    //e世通账户农信卡余额查询
    @OnClick(R.id.nongxin_yuecheck)
    void onYuecheckClick(View v) {
        // Same progress-and-cancel pattern as activation: cancelling aborts the requests keyed
        // under mParent.
        DialogProvider.showProgressBar(mParent, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(mParent);
            }
        });
        JSONObject jo = new JSONObject();
        Random r = new Random();
        int m = r.nextInt(99999999);
        jo.put("random", m);
        KHttpClient.singleInstance().postData(mParent, 97, jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSucess) {
                        DialogProvider.hideProgressBar();
                        if (isReturnSucess && result.getRet_code().equals("0000")) {
                            JSONObject checkbalcontentJSON = JSON.parseObject(result.getContent());
                            // Only a missing money key triggers the error alert. An empty string
                            // is still shown, giving a message with nothing before the currency
                            // unit, while "12.50" yields the text "…12.50元".
                            String money = checkbalcontentJSON == null ? null : checkbalcontentJSON.getString("money");
                            if (money == null) {
                                DialogProvider.alert(mParent, "余额查询异常:服务器返回的数据无法解析，请尝试重试");
                            } else {
                                DialogProvider.alert(getActivity(), "温馨提示：",
                                        "您的农信卡余额为：" + money + "元", "确定");
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.nongxin_paylistcheck)
    void Onnongxin_paylistcheckClick(View v) {
        KNongXinoanTransBillListFragment eAccountChargeFragment =
                new KNongXinoanTransBillListFragment();
        mParent.changeFragment(eAccountChargeFragment, true);
    }


    //e世通账户提现
    @OnClick(R.id.nanyueWithdraw)
    void onEaccoutWithdrawClick(View v) {
        KNanYueEAccountWithdrawFragment eAccountWithdrawFragment = new KNanYueEAccountWithdrawFragment();
        mParent.changeFragment(eAccountWithdrawFragment, true);
    }

    //切换账户
    @OnClick(R.id.changeaccounttype)
    void Changeaccounttype(View v) {
        KChangePayTypeFragment eAccountChargeFragment = new KChangePayTypeFragment();
        mParent.changeFragment(eAccountChargeFragment, true);
    }

    //用户协议
    @OnClick(R.id.nanyue_protocol)
    void nanyue_protocol(View v) {
        Intent intent = new Intent();
        // The protocol page is also a separate activity, started the same way as the card-binding
        // web page.
        intent.setClass(getActivity(), KNanYueProtocolActivity.class);
        startActivity(intent);
    }

}
