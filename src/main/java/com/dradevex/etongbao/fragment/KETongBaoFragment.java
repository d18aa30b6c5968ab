/*
 * Runs the main e-tongbao home screen: it shows the store header, credit figures, order-count
 * bubbles, ad slides and notice popups, and routes taps to other activities. The first
 * onCreateView inflates and injects the layout, registers with EventBus, and fires the
 * notice-popup, notice-count, push-alias and protocol requests. onResume reloads ads and customer
 * info only while isAdDataValid or isCustInfoValid is false, so failures and EventRefreshCustInfo
 * cause a retry on the next resume. A successful command-40 response fills custInfo, the static
 * EffectiveAmt and the cached cust_type, and rebinds the order-remind button that later reads
 * custInfo. onDestroyView cancels pending HTTP work, and onDestroy unregisters from EventBus.
 */
package com.dradevex.etongbao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KAllGoodsActivity;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KBaiTiaoAndReachPayActivity;
import com.dradevex.etongbao.activity.KBillCenterActivity;
import com.dradevex.etongbao.activity.KCustManangerTobaccoOrderActivity;
import com.dradevex.etongbao.activity.KFinancingActivity;
import com.dradevex.etongbao.activity.KGoodsWarningListActivity;
import com.dradevex.etongbao.activity.KHistoryOrderActivity;
import com.dradevex.etongbao.activity.KLoginPageActivity;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KManagerOrderActivity;
import com.dradevex.etongbao.activity.KMyXinYongActivity;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.activity.KNanYueLoanPayActivity;
import com.dradevex.etongbao.activity.KNoticeActivity;
import com.dradevex.etongbao.activity.KPhonefeeChargeActivity;
import com.dradevex.etongbao.activity.KProxyAccountActivity;
import com.dradevex.etongbao.activity.KTobaccoGoodsReserveActivity;
import com.dradevex.etongbao.activity.KTrafficFineActivity;
import com.dradevex.etongbao.activity.KWaitToCommetOrderActivity;
import com.dradevex.etongbao.activity.KWaitToPayOrderActivity;
import com.dradevex.etongbao.activity.KWaitToReceiveOrderActivity;
import com.dradevex.etongbao.activity.KWaiteToGetGoodsOrderActivity;
import com.dradevex.etongbao.activity.baoshangapply.KApplyBaoShangActivity;
import com.dradevex.etongbao.activity.baoshangapply.KBaoShang_Apply_MainActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KSlideAdResponseBean;
import com.dradevex.etongbao.bean.http.response.KTobaccoCustInfoResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.dradevex.etongbao.widget.AdsView;
import com.dradevex.etongbao.widget.OrderRemindDialog;
import com.dradevex.etongbao.widget.PwdInputDialog;
import com.dradevex.etongbao.widget.RiseNumberTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * One instance keeps its inflated root in mRoot across view destruction, so its fields and flags
 * survive when the fragment is shown again.
 */
public class KETongBaoFragment extends Fragment {
    /**
     * Empty marker event posted through EventBus; receiving it only clears isCustInfoValid, so the
     * customer info reloads on the next onResume rather than at once.
     */
    public static class EventRefreshCustInfo {
    }

    /**
     * Empty marker event posted through EventBus; receiving it re-runs loadNoticeNumber at once,
     * which recounts both message types and updates the badge.
     */
    public static class EventRefreshNoticeNumber {
    }

    @ViewInject(R.id.btnWaterPay)
    private LinearLayout btnWaterPay;
    @ViewInject(R.id.btnRongziPay)
    private LinearLayout btnRongziPay;
    /**
     * Plays a bounce animation 500 ms after initUI runs; a tap starts the credit-application
     * status check in getSteps after the login check.
     */
    @ViewInject(R.id.btnApplyOpenETongbao)
    private View btnApplyOpenETongbao; // 开通E通宝按扭
    @ViewInject(R.id.btnBaiTaoPay)
    private View btnBaiTaoPay;
    @ViewInject(R.id.btnReachPayPay)
    private View btnReachPayPay;
    @ViewInject(R.id.btnHistoryOrderSearch)
    private TextView btnHistoryOrderSearch; // 历史订单查询
    @ViewInject(R.id.btnTransBillDetail)
    private LinearLayout btnTransBillDetail; // 交易流水
    /**
     * Shown only when the last parsed custInfo reports getCanOrder() true; loadTobaccoCustInfo and
     * refreshOrderDateTimeSpan both set it.
     */
    @ViewInject(R.id.txtBubleCanOrder)
    private TextView txtBubleCanOrder;// 显示可订购小图标
    @ViewInject(R.id.txtBubleWaitToPay)
    private TextView txtBubleWaitToPay; // 待付款
    @ViewInject(R.id.txtBubbleWaitToCommet)
    private TextView txtBubbleWaitToCommet; // 待评价
    @ViewInject(R.id.btnRefresh)
    private ImageView btnRefresh; // 刷新
    @ViewInject(R.id.btnManagerOrder)
    private LinearLayout btnManagerOrder;// 管家订单
    @ViewInject(R.id.btnYanCaoOrder)
    private View btnYanCaoOrder;// 烟草订单
    @ViewInject(R.id.btnWaitToReceiveOrder)
    private View btnWaitToReceiveOrder; // 待收货
    @ViewInject(R.id.btnWaitPayOrder)
    private LinearLayout btnWaitPayOrder;// 待付款订单
    @ViewInject(R.id.btnWaitToCommentOrder)
    private View btnWaitToCommentOrder; // 待评价订单
    @ViewInject(R.id.btnOutOfStockWarning)
    private View btnOutOfStockWarning; // 到货提醒
    @ViewInject(R.id.btnNanYueEAccountManager)
    private LinearLayout btnNanYueEAccountManager; // 南粤E账户
    /**
     * Starts with a placeholder listener from bindEvent, which only shows a loading toast, and
     * gets its real listener only after customer info loads with ret_code "0000".
     */
    @ViewInject(R.id.orderRemind)
    private LinearLayout btnOrderRemind; // 订货提醒
    /**
     * Shows the out-of-stock count as text, with a red background for a non-zero count and a gray
     * one showing "0" otherwise.
     */
    @ViewInject(R.id.txtOutOfStockBubble)
    private TextView txtOutOfStockBubble; // 到货提醒个数
    @ViewInject(R.id.txtBubleWaitToReveive)
    private TextView txtBubleWaitToReveive; // 待收货
    @ViewInject(R.id.adsView)
    private AdsView adsView;
    /**
     * Visible only while loadTobaccoCustInfo is pending; it swaps places with btnRefresh, and the
     * two are restored together in every callback.
     */
    @ViewInject(R.id.loadingProgress)
    private ProgressBar loadingProgress;
    @ViewInject(R.id.container)
    private LinearLayout container;
    /**
     * Label above the amount; it is changed to the credit-balance wording only for cust_type "2"
     * or "3".
     */
    @ViewInject(R.id.tvedu)
    private TextView tvedu;
    @ViewInject(R.id.amount_ll)
    private View amount_ll;
    @ViewInject(R.id.left_title)
    private TextView leftTitle;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.allgoods)
    private LinearLayout allgoods;
    @ViewInject(R.id.text_noticenumber)
    private TextView text_noticenumber;
    @ViewInject(R.id.hide1)
    private LinearLayout hide1;

    // 烟草客户信息
    @ViewInject(R.id.txtAuthorizeAmt)
    private RiseNumberTextView txtAuthorizeAmt; // 授信余额
    /**
     * Shows cashback_amt with a "元" suffix, or "0元" when the field is null.
     */
    @ViewInject(R.id.txtCashBackAmt)
    private TextView txtCashBackAmt; // 现金回赠
    @ViewInject(R.id.txtCustLevel)
    private TextView txtCustLevel; // 客户级别

    /**
     * Last customer-info response with ret_code "0000"; the order-remind listener and
     * showOrderRemindDialog read it at click time, so they see whichever of loadTobaccoCustInfo or
     * refreshOrderDateTimeSpan wrote last.
     */
    KTobaccoCustInfoResponseBean custInfo;
    /**
     * Holds the handle of whichever request was started last, loadTobaccoCustInfo or loadNotice,
     * since both assign it; onDestroyView cancels that one directly.
     */
    HttpHandler custInfoHttpHandler;
    /**
     * False until a customer-info response with ret_code "0000" arrives; it is reset at the start
     * of each load and by EventRefreshCustInfo, and onResume reloads while it is false.
     */
    boolean isCustInfoValid = false;
    /**
     * Set true only when the ad response parses and isReturnSuccess holds; every failure path sets
     * it false so the next onResume fetches again.
     */
    boolean isAdDataValid = false;
    // 公告弹框关闭按钮的倒计时秒数
    int time = 5;
    /**
     * Cached root view; when it is non-null, onCreateView reuses it instead of inflating, so
     * injection, event registration and the first-load requests happen once per fragment instance.
     */
    private View mRoot;
    /**
     * Static, so it outlives this fragment instance; it starts as "" and is overwritten with
     * authorize_amt on each successful customer-info load. getStep_Baoshang reads it.
     */
    public static String EffectiveAmt = "";
    /**
     * Host activity cast in onAttach; it is used as the owner of the password input dialog.
     */
    private KMainActivity parent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parent = (KMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its old container
        // before being returned for the new one; adding it to the new container would fail
        // otherwise.
        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_etongbao, container,
                    false);
            // Fills the @ViewInject fields and binds the @OnClick methods against mRoot; initUI
            // and the requests below use those fields, so this must run first.
            ViewUtils.inject(this, mRoot);
            // Registration happens only on the first inflate, which pairs with the single
            // unregister in onDestroy.
            EventBus.getDefault().register(this);
            initUI();
            // Each of these fires asynchronously; the responses may arrive in any order, and each
            // touches only its own views, except that loadNotice also restores the refresh button
            // and spinner.
            loadNotice();
            HideView();
            CheckProtocol();
        }
        return mRoot;
    }

    void HideView() {
    }

    /**
     * Sets the header from the stored user name, hides every count bubble until customer info
     * decides them, installs the placeholder order-remind listener, schedules the bounce, requests
     * the notice count and registers the push alias.
     */
    void initUI() {
        // 用户名显示
        if (KBaseApplication.getInstance() != null) {
            String storeName = KBaseApplication.getInstance().getUserInfoStub()
                    .getName();
            // A null or empty store name falls back to the generic centered title; a non-empty one
            // is shown in the left title instead.
            if (storeName != null && !storeName.equals("")) {
                leftTitle.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                leftTitle.setText(storeName);
            } else {
                leftTitle.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
            }
        } else {
            leftTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }

        // Clears the slides; loadAndSetAdList in onResume fills them, from the application cache
        // first when one exists.
        adsView.setAdsList(null);
        txtBubleWaitToPay.setVisibility(View.GONE);
        txtBubleWaitToReveive.setVisibility(View.GONE);
        txtBubleCanOrder.setVisibility(View.GONE);
        txtBubbleWaitToCommet.setVisibility(View.GONE);
        bindEvent();
        // A Handler created here binds to the current thread's looper; the Runnable bounces the
        // apply button for 1200 ms after a 500 ms delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                YoYo.with(Techniques.Bounce).duration(1200).playOn(btnApplyOpenETongbao);
            }

        }, 500);
        // Starts the two-request notice count; the badge stays in its layout state until both
        // requests succeed.
        loadNoticeNumber();
        // Registers the user's tp_id as an exclusive alias of type "Acct_no_id" with the Umeng
        // push agent; the callback only logs the success flag and message.
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());
        try {
            mPushAgent.addExclusiveAlias(KBaseApplication.getInstance().getUserInfoStub().getTp_id(), "Acct_no_id", new UTrack.ICallBack() {

                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.e("设置别名：" + isSuccess + message);
                }
            });
        } catch (IllegalAccessError e) {
            e.printStackTrace();
            LogUtils.e("友盟推送坑了");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdDataValid) {
            loadAndSetAdList(true);
        }
        if (isCustInfoValid == false)
            loadTobaccoCustInfo();
    }

    /**
     * Counts messages in two steps: this request asks for type "10", and its data array is handed
     * to getQihuoNotice, which fetches type "20" and shows the sum on text_noticenumber.
     */
    void loadNoticeNumber() {

        // Request bodies are built with fastjson's JSONObject, while responses below are parsed
        // with org.json, which is why org.json types are written out in full.
        JSONObject postJson = new JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance()
                .getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "10");
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        100,
                        postJson,
                        KBaseApplication.getInstance()
                                .getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                   KBaseHttpResponseBean result,
                                                                   boolean isReturnSuccess) {
                                // Nothing happens unless isReturnSuccess is true and ret_code is
                                // "0000", so a failed first request leaves the badge as it was and
                                // the second request is never made.
                                if (isReturnSuccess) {
                                    if (result.getRet_code().equals("0000")) {
                                        try {
                                            // The response content is a JSON object whose
                                            // "content" field is itself a JSON string, so it is
                                            // parsed twice before "data" is reached; a missing key
                                            // throws JSONException and stops the count.
                                            org.json.JSONObject temp = new org.json.JSONObject(
                                                    result.getContent());
                                            org.json.JSONObject jsonObject = new org.json.JSONObject(
                                                    temp.getString("content"));
                                            JSONArray jsData = jsonObject
                                                    .getJSONArray("data");
                                            getQihuoNotice(jsData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Reports the device and user to command 107 with query "0" and agree_id "1", and stores
     * whether the server answered is_true "true" in the user stub's isprocotol flag.
     */
    void CheckProtocol() {
        // getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws
        // SecurityException here, before any request is sent.
        TelephonyManager mTm = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();

        JSONObject postJson = new JSONObject();
        postJson.put("tel", KBaseApplication.getInstance().getUserInfoStub()
                .getTelephone());
        postJson.put("name", KBaseApplication.getInstance().getUserInfoStub()
                .getManager());
        postJson.put("mac_adress", imei);
        postJson.put("agree_id", "1");
        postJson.put("brand", Build.BRAND);
        postJson.put("query", "0");
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        107,
                        postJson,
                        KBaseApplication.getInstance()
                                .getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                   KBaseHttpResponseBean result,
                                                                   boolean isReturnSuccess) {
                                if (isReturnSuccess) {
                                    if (result.getRet_code().equals("0000")) {
                                        try {
                                            org.json.JSONObject jsonObject = new org.json.JSONObject(
                                                    result.getContent());
                                            // optString returns "" for an absent key, so a missing
                                            // is_true takes the else branch and records false.
                                            if (jsonObject.optString("is_true")
                                                    .equals("true")) {
                                                // 已确认
                                                KUserInfoStub infoStub = KBaseApplication
                                                        .getInstance()
                                                        .getUserInfoStub();
                                                infoStub.setIsprocotol(true);
                                                // The modified stub is written back through
                                                // setUserInfoStub, so whatever that setter does with
                                                // it also applies to the updated isprocotol flag.
                                                KBaseApplication.getInstance()
                                                        .setUserInfoStub(
                                                                infoStub);
                                            } else {
                                                KUserInfoStub infoStub = KBaseApplication
                                                        .getInstance()
                                                        .getUserInfoStub();
                                                infoStub.setIsprocotol(false);
                                                KBaseApplication.getInstance()
                                                        .setUserInfoStub(
                                                                infoStub);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Second half of the notice count: fetches type "20" messages and adds their number to
     * noticeArr's length from the type "10" request.
     */
    void getQihuoNotice(final JSONArray noticeArr) {

        JSONObject postJson = new JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance()
                .getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "20");
        KHttpClient.singleInstance().postData(getActivity(), 100, postJson,
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                           KBaseHttpResponseBean result,
                                                           boolean isReturnSuccess) {
                        if (isReturnSuccess) {
                            if (result.getRet_code().equals("0000")) {
                                try {

                                    org.json.JSONObject temp = new org.json.JSONObject(
                                            result.getContent());
                                    org.json.JSONObject jsonObject = new org.json.JSONObject(
                                            temp.getString("content"));
                                    // getJSONArray throws JSONException instead of returning null
                                    // when "data" is absent, so a missing array lands in the catch
                                    // and the badge is left unchanged.
                                    JSONArray jsData = jsonObject
                                            .getJSONArray("data");
                                    if (jsData != null) {
                                        // Worked example: 3 type-10 messages and 2 type-20
                                        // messages show "5"; 0 and 0 make the badge INVISIBLE,
                                        // which keeps its layout space, unlike GONE.
                                        if ((jsData.length() + noticeArr
                                                .length()) > 0) {
                                            text_noticenumber.setText(""
                                                    + (jsData.length() + noticeArr
                                                    .length()));
                                            text_noticenumber
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            text_noticenumber
                                                    .setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
    }

    @OnClick(R.id.ll_tobc_can_use)
    private void MoneyAlert(View v) {
        DialogProvider
                .alert(getActivity(), "当天下午五点半返现，节假日顺延至下一个工作日");
    }

    /**
     * Posts command 114 with oper_type "2", done_no "2" and is_last "0" behind a progress bar; the
     * bar is hidden on business success and on HTTP failure, and only the HTTP failure shows a
     * retry toast.
     */
    private void setSteps() {
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        final JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "2");
        json.put("is_last", "0");
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        114,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                   KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                DialogProvider.hideProgressBar();
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                DialogProvider.hideProgressBar();
                                Toast.makeText(
                                        getActivity(), "更新步骤失败，请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

    }

    /**
     * Checks the credit-application state: a bound phone number is required, then command 114 with
     * oper_type "1" returns done_no, reject_info and is_credit, which choose between opening
     * KMyXinYongActivity and one of several alerts.
     */
    private void getSteps() {
        // A null and an empty telephone are tested separately but give the same alert and return,
        // so no request is made without a phone number.
        if (KBaseApplication.getInstance().getUserInfoStub().getTelephone() == null) {
            DialogProvider
                    .alert(getActivity(), "温馨提示：",
                            "您尚未绑定手机号，请到 '我的 -- 更改绑定手机号' 中绑定手机号 ",
                            "确定");
            return;
        } else if (KBaseApplication.getInstance().getUserInfoStub()
                .getTelephone().length() == 0) {
            DialogProvider
                    .alert(getActivity(), "温馨提示：",
                            "您尚未绑定手机号，请到 '我的 -- 更改绑定手机号' 中绑定手机号 ",
                            "确定");
            return;
        }

        final JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        DialogProvider.showProgressBar(getActivity(), "正在获取审核状态...");
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        114,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                   KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                DialogProvider.hideProgressBar();

                                org.json.JSONObject obj;
                                try {
                                    obj = new org.json.JSONObject(result.getContent());
                                    // Any done_no other than "9", including an absent one that
                                    // optString turns into "", opens the credit form; only "9"
                                    // leads to the rejection or status alerts.
                                    if (!obj.optString("done_no").equals("9")) {// 第一次申请授信
                                        Intent intent = new Intent(
                                                getActivity(),
                                                KMyXinYongActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // optString gives "" rather than null for a missing
                                        // reject_info, so the length test decides; an empty value
                                        // falls through to the is_credit check.
                                        if (obj.optString("reject_info") != null
                                                && obj.optString("reject_info")
                                                .length() > 0) {
                                            // A reason containing "001" anywhere gets a fixed
                                            // rejection text; any other reason is shown inside the
                                            // message after the "原因：" prefix.
                                            if (obj.optString("reject_info")
                                                    .contains("001")) {
                                                DialogProvider
                                                        .alert(getActivity(),
                                                                "温馨提示：",
                                                                "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。",
                                                                "确定");
                                            } else {
                                                DialogProvider.alert(
                                                        getActivity(),
                                                        "温馨提示：",
                                                        "抱歉，您的授信申请未通过，原因："
                                                                + obj.optString("reject_info"),
                                                        "确定",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                DialogProvider
                                                                        .hideAlertDialog();
                                                            }
                                                        });
                                            }
                                        } else {
                                            // With no reject_info, is_credit exactly "true" means
                                            // approved; any other value, absent included, shows
                                            // the under-review alert.
                                            if (obj.optString("is_credit")
                                                    .equals("true")) {
                                                DialogProvider.alert(
                                                        getActivity(),
                                                        "温馨提示：", "您的授信申请已审核通过...",
                                                        "确定");
                                            } else {
                                                DialogProvider.alert(
                                                        getActivity(),
                                                        "温馨提示：", "您的申请正在审核中...",
                                                        "确定");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Fetches upload-initialisation data through the xUtils-style callback and opens
     * KApplyETongbaoActivity in edit mode, with isapplyetongbao false and ichangedata true; it
     * differs from prepareUpload only in those two extras.
     */
    private void prepareUpload1() {
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools
                .postData(
                        getActivity(),
                        "http://mall.example/mp/memberFileMobileUploadAction!initUploadList.do",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                DialogProvider.hideProgressBar();
                                // replace(" ", "") removes every space in the body, including
                                // spaces inside JSON string values, before the text is passed as
                                // ArgKeyInitData.
                                String initDataStr = responseInfo.result.replace(" ", "");
                                Intent intent = new Intent(getActivity(),
                                        KApplyETongbaoActivity.class);
                                intent.putExtra("ArgKeyInitData", initDataStr);
                                intent.putExtra("isapplyetongbao", false);
                                intent.putExtra("ichangedata", true);// 是修改数据
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                DialogProvider.hideProgressBar();
                                Toast.makeText(getActivity(), "初始化错误,请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * When checkLogin fails it has already opened the login page and shown its own toast; this
     * branch shows the same toast text again.
     */
    @OnClick(R.id.btnApplyOpenETongbao)
    private void onApplyOpenETongbaoClick(View v) {

        if (checkLogin()) {
            getSteps();// 查看步骤
        } else {
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Checks the application state for the "宝商" flow through command 114, with oper_type "1",
     * done_no "0", is_last "0" and req_flag "3", and routes on the returned done_no.
     */
    private void getStep_Baoshang() {
        final JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        json.put("done_no", "0");// 步骤
        json.put("is_last", "0");// 是否是重新申请
        json.put("req_flag", "3");// 宝商申请
        DialogProvider.showProgressBar(getActivity(), "正在获取审核状态...");
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        114,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                   KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                DialogProvider.hideProgressBar();

                                org.json.JSONObject obj;
                                try {
                                    obj = new org.json.JSONObject(result.getContent());
                                    String currentstep = obj.optString("done_no");
                                    // Routing by done_no: "3" goes to the rejection handling
                                    // below; "5" only may show a toast; every other value, absent
                                    // included, opens KBaoShang_Apply_MainActivity.
                                    if (!currentstep.equals("3")) {
                                        if (currentstep.equals("5")) {// 授信通过

                                            // EffectiveAmt starts as "" and is assigned from
                                            // authorize_amt, so the null test passes unless that
                                            // field was missing; when cust_type is not "3",
                                            // done_no "5" does nothing visible.
                                            if (KBaseApplication.getInstance()
                                                    .getUserInfoStub()
                                                    .getCust_type()
                                                    .equals("3")
                                                    && KETongBaoFragment.EffectiveAmt != null) {
                                                Toast.makeText(getActivity(),
                                                        "您已经是授信用户，无需再次申请",
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    KBaoShang_Apply_MainActivity.class);
                                            startActivity(intent);
                                        }
                                    } else {
                                        if (obj.optString("reject_info") != null
                                                && obj.optString("reject_info")
                                                .length() > 0) {
                                            if (obj.optString("reject_info")
                                                    .contains("001")) {
                                                DialogProvider
                                                        .alert(getActivity(),
                                                                "温馨提示：",
                                                                "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。",
                                                                "确定");
                                            } else {
                                                // For a reason without "001" the alert offers two
                                                // buttons: "取消" only closes it, and "去修改" closes it
                                                // and calls prepareUpload_baoshang to reopen the
                                                // form with the saved data.
                                                DialogProvider
                                                        .alert(getActivity(),
                                                                "温馨提示：",
                                                                "抱歉，您的授信申请未通过，原因："
                                                                        + obj.optString("reject_info"),
                                                                "取消",
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        DialogProvider
                                                                                .hideAlertDialog();
                                                                    }
                                                                },
                                                                "去修改",
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        // 去修改资料
                                                                        DialogProvider
                                                                                .hideAlertDialog();
                                                                        prepareUpload_baoshang();

                                                                    }
                                                                });
                                            }
                                        } else {
                                            // done_no "3" with an empty reject_info goes to the
                                            // main application screen, as any step other than "5"
                                            // does.
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    KBaoShang_Apply_MainActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Loads the initialisation data for the "宝商" form and opens KApplyBaoShangActivity with
     * isfirst false, so the screen treats this as a resubmission.
     */
    private void prepareUpload_baoshang() {
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools
                .postData(
                        getActivity(),
                        "http://mall.example/mp/memberFileMobileUploadAction!initUploadListBs.do",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                DialogProvider.hideProgressBar();
                                // As in prepareUpload1, every space in the response is removed
                                // before the text is passed on as ArgKeyInitData.
                                String initDataStr = responseInfo.result.replace(" ", "");
                                Intent intent = new Intent(getActivity(),
                                        KApplyBaoShangActivity.class);
                                intent.putExtra("isfirst", false);// 重新提交授信申请
                                intent.putExtra("ArgKeyInitData", initDataStr);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                DialogProvider.hideProgressBar();
                                Toast.makeText(getActivity(), "初始化错误,请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Same request and space stripping as prepareUpload1, but it passes only ArgKeyInitData and
     * leaves the edit-mode extras unset.
     */
    private void prepareUpload() {
        KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(), "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools
                .postData(
                        getActivity(),
                        "http://mall.example/mp/memberFileMobileUploadAction!initUploadList.do",
                        params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                DialogProvider.hideProgressBar();
                                String initDataStr = responseInfo.result.replace(" ", "");
                                Intent intent = new Intent(getActivity(),
                                        KApplyETongbaoActivity.class);
                                intent.putExtra("ArgKeyInitData", initDataStr);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                DialogProvider.hideProgressBar();
                                Toast.makeText(getActivity(), "初始化错误,请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    @Subscriber
    void onRefreshCustInfoEvent(EventRefreshCustInfo e) {
        isCustInfoValid = false;
    }

    @Subscriber
    void onRefreshNoticeNumberEvent(EventRefreshNoticeNumber e) {
        loadNoticeNumber();
    }

    @OnClick(R.id.btnRefresh)
    private void onRefreshClick(View v) {
        if (!checkLogin()) {
            return;
        }
        loadAndSetAdList(false);
        loadTobaccoCustInfo();
    }

    /**
     * Like most buttons below, it opens a screen only after checkLogin finds a user stub; a
     * missing stub sends the user to the login page instead.
     */
    @OnClick(R.id.btnTransBillDetail)
    private void onTransBillDetailClick(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), KBillCenterActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnHistoryOrderSearch)
    private void onHistoryOrderSearchClick(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), KHistoryOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_etongbao_notice)
    private void onNoticeClick(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), KNoticeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnOutOfStockWarning)
    private void onOutOfStockWarningClick(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                KGoodsWarningListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnNanYueEAccountManager)
    private void onNanYueEAccountManager(View v) {
        if (!checkLogin()) {
            return;
        }
        if (KBaseApplication.getInstance().getUserInfoStub().getCust_type()
                .equals("3")) {
            Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(),
                    KNanYueEAccountMainActivity.class);
            startActivity(intent);
        }

    }

    @OnClick(R.id.btnWaitPayOrder)
    private void onWaitPayOrder(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), KWaitToPayOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnWaitToReceiveOrder)
    private void onWaitToReceiveOrder(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                KWaitToReceiveOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnWaitToCommentOrder)
    private void onWaitToCommentOrder(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                KWaitToCommetOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnYanCaoOrder)
    private void onYanCaoOrderClick(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(),
                KCustManangerTobaccoOrderActivity.class);
        startActivity(intent);
    }

    /**
     * This handler and the other payment, goods and service handlers below open their screens
     * without a checkLogin call.
     */
    @OnClick(R.id.btnRongziPay)
    private void onRongziPay(View v) {
        Intent intent = new Intent(getActivity(), KNanYueLoanPayActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.allgoods)
    private void Allgoods(View v) {
        Intent intent = new Intent(getActivity(), KAllGoodsActivity.class);
        startActivity(intent);
    }

    /**
     * Only shows a not-yet-available toast; no screen is opened.
     */
    @OnClick(R.id.btnWaterPay)
    private void onWaterPay(View v) {
        Toast.makeText(getActivity(), "该功能还未实现,敬请期待", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btnWaitPayOrderyoushi)
    private void onyoushiWaiteToGetGoods(View v) {
        Intent intent = new Intent(getActivity(),
                KWaiteToGetGoodsOrderActivity.class);
        startActivity(intent);
    }

    /**
     * The bill and reach-pay buttons open the same activity and differ only in KeyTransType, "1"
     * here and "2" in onReachPayPay.
     */
    @OnClick(R.id.btnBaiTaoPay)
    private void onBaiTaoPay(View v) {
        Intent intent = new Intent(getActivity(), KBaiTiaoAndReachPayActivity.class);
        intent.putExtra("KeyTransType", "1");
        startActivity(intent);
    }

    @OnClick(R.id.btnReachPayPay)
    private void onReachPayPay(View v) {
        Intent intent = new Intent(getActivity(), KBaiTiaoAndReachPayActivity.class);
        intent.putExtra("KeyTransType", "2");
        startActivity(intent);
    }

    /**
     * Manager orders need login like the other order lists; the screen opens only when checkLogin
     * returns true.
     */
    @OnClick(R.id.btnManagerOrder)
    private void onManagerOrder(View v) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), KManagerOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnProxyAccount)
    private void onProxyAccountClick(View v) {
        Intent intent = new Intent(getActivity(), KProxyAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnFinancingServices)
    private void onFinancingClick(View v) {
        Intent intent = new Intent(getActivity(), KFinancingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnPhonefeeCharge)
    private void onPhonefeeChargeClick(View v) {
        Intent intent = new Intent(getActivity(), KPhonefeeChargeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnTrafficFine)
    private void onTrafficFineClick(View v) {
        Intent intent = new Intent(getActivity(), KTrafficFineActivity.class);
        startActivity(intent);
    }

    /**
     * Installs a placeholder on the order-remind button so a tap before customer info arrives
     * shows a wait toast instead of reading a null custInfo; reBindOrderRemindClickListener
     * replaces it later.
     */
    private void bindEvent() {
        btnOrderRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "数据还在加载中,请稍等", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

	/* 加载广告列表 */

    private void loadAndSetAdList(boolean useCacheDataBeforeLoad) {
        // Cached ads are shown only on the onResume path. The fetch below always runs and replaces
        // them when it succeeds.
        final KBaseApplication app = KBaseApplication.getInstance();
        // 先从缓存中加载
        if (useCacheDataBeforeLoad && app.getAdsBean() != null) {
            adsView.setAdsList(app.getAdsBean().getList());
        }

        JSONObject param = new JSONObject();
        // Each call sends a new random long, so no two ad requests carry the same body.
        param.put("random", String.valueOf(new Random().nextLong()));

        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        26,
                        param,
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            protected void handleBusinessLayerSuccess(
                                    int commandId,
                                    KBaseHttpResponseBean responseBean,
                                    boolean isReturnSuccess) {
                                // The content is parsed before isReturnSuccess is checked; when
                                // either check fails, the previously shown or cached ads stay in
                                // place and the flag is cleared for a retry.
                                KSlideAdResponseBean adResponseBean = JSON
                                        .parseObject(responseBean.getContent(),
                                                KSlideAdResponseBean.class);
                                if (!isReturnSuccess || adResponseBean == null) {
                                    isAdDataValid = false;
                                    return;
                                }
                                // The application-level cache is what the next cached load shows
                                // first, so a successful response becomes the initial display on
                                // later resumes.
                                app.setAdsBean(adResponseBean);
                                adsView.setAdsList(adResponseBean.getList());
                                isAdDataValid = true;
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                isAdDataValid = false;
                                LogUtils.e("获取广告列表失败(" + msg + ")");
                            }

                            @Override
                            protected void handleBusinessLayerFailure(
                                    KBaseHttpResponseBean responseBean,
                                    String statusCode) {
                                isAdDataValid = false;
                                LogUtils.e("获取广告列表失败" + statusCode);
                            }
                        });
    }

    /**
     * Loads customer info through command 40 and, on ret_code "0000", fills the amount, level,
     * cashback, count bubbles and can-order bubble, rebinds the order-remind button, handles a
     * frozen account and caches cust_type in the user stub.
     */
    private void loadTobaccoCustInfo() {
        // Cleared before the request, so if it fails or returns another ret_code, onResume will
        // try again.
        isCustInfoValid = false;
        final JSONObject json = new JSONObject();
        // nextInt(99999999) gives a value from 0 to 99999998, which makes each request body
        // different.
        json.put("random", new Random().nextInt(99999999));
        btnRefresh.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        // The handle is kept so onDestroyView can cancel this request, unless loadNotice has since
        // replaced it.
        custInfoHttpHandler = KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        40,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(int commandId,
                                                                   KBaseHttpResponseBean responseBean,
                                                                   boolean isReturnSuccess) {
                                // The spinner is removed before the result is checked, so even a
                                // business-success callback with another ret_code ends the loading
                                // state while leaving the old values on screen.
                                btnRefresh.setVisibility(View.VISIBLE);
                                loadingProgress.setVisibility(View.GONE);
                                if (isReturnSuccess) {
                                    if (responseBean.getRet_code().equals("0000")) { // 获取客户信息成功
                                        isCustInfoValid = true;
                                        custInfo = JSON.parseObject(
                                                responseBean.getContent(),
                                                KTobaccoCustInfoResponseBean.class);
                                        // EffectiveAmt receives authorize_amt for every customer
                                        // type, even when effective_amt is the figure shown.
                                        KETongBaoFragment.EffectiveAmt = custInfo
                                                .getAuthorize_amt();
                                        // 设置授信余额或信用余额
                                        if (custInfo.getCust_type().equals("1")) { // 烟草专卖店，显示额度
                                            // For cust_type "1" the authorized amount is parsed as
                                            // a float and counted up over 1200 ms; a value that is
                                            // not numeric makes parseFloat throw.
                                            txtAuthorizeAmt
                                                    .withNumber(Float.parseFloat(custInfo
                                                            .getAuthorize_amt()));
                                            txtAuthorizeAmt.setDuration(1200);
                                            txtAuthorizeAmt.start();
                                        } else if (custInfo.getCust_type()
                                                .equals("2")
                                                || custInfo.getCust_type()
                                                .equals("3")) { // 志农社 ,显示信用余额
                                            // Types "2" and "3" both take this branch, showing
                                            // effective_amt and switching the label to the
                                            // credit-balance text; any other type leaves the
                                            // amount unchanged.
                                            txtAuthorizeAmt
                                                    .withNumber(Float.parseFloat(custInfo
                                                            .getEffective_amt()));
                                            txtAuthorizeAmt.setDuration(1200);
                                            txtAuthorizeAmt.start();
                                            tvedu.setText("信用余额(元)");
                                        } else if (custInfo.getCust_type()
                                                .equals("3")) { // 自然人
                                            txtAuthorizeAmt
                                                    .withNumber(Float.parseFloat(custInfo
                                                            .getAuthorize_amt()));
                                            txtAuthorizeAmt.setDuration(1200);
                                            txtAuthorizeAmt.start();
                                        }
                                        // 设置客户等级
                                        String custLevel = custInfo
                                                .getCust_level();
                                        // A null or empty level shows "--"; otherwise the level
                                        // gets the "级" suffix, so "3" becomes "3级".
                                        if (custLevel != null
                                                && !custLevel.equals("")) {
                                            txtCustLevel.setText(custLevel + "级");
                                        } else {
                                            txtCustLevel.setText("--");
                                        }

                                        // 设置返现金额
                                        String cashBackAmt = custInfo
                                                .getCashback_amt();
                                        if (cashBackAmt != null) {
                                            // The amount is trimmed before the suffix is added, so
                                            // " 12.50 " becomes "12.50元".
                                            txtCashBackAmt.setText(cashBackAmt
                                                    .trim() + "元");
                                        } else {
                                            txtCashBackAmt.setText("0元");
                                        }

                                        // 设置到货提醒个数
                                        String outStockAccount = custInfo
                                                .getOut_of_stock_count();
                                        // The count is trimmed before comparison: " 4 " gives a
                                        // red bubble showing "4", while null or "0" gives a gray
                                        // bubble showing "0".
                                        if (outStockAccount != null
                                                && !outStockAccount.trim()
                                                .equals("0")) {
                                            txtOutOfStockBubble
                                                    .setBackgroundResource(R.drawable.msg_bubble_red);
                                            txtOutOfStockBubble
                                                    .setText(outStockAccount
                                                            .trim());
                                        } else {
                                            txtOutOfStockBubble
                                                    .setBackgroundResource(R.drawable.msg_bubble_gray);
                                            txtOutOfStockBubble.setText("0");
                                        }

                                        // 设置待付款个数
                                        String waitPayCount = custInfo
                                                .getTo_be_paid_count();
                                        // Only a non-empty, non-"0" count shows the bubble.
                                        // Otherwise the bubble is hidden.
                                        if (waitPayCount != null
                                                && !waitPayCount.equals("")
                                                && !waitPayCount.equals("0")) {
                                            txtBubleWaitToPay
                                                    .setVisibility(View.VISIBLE);
                                            txtBubleWaitToPay
                                                    .setText(waitPayCount);
                                        } else {
                                            txtBubleWaitToPay
                                                    .setVisibility(View.GONE);
                                        }

                                        // 设置待收货个数
                                        String waitToReceiveCount = custInfo
                                                .getTo_be_harvested_count();
                                        // Same rule as the pending-payment bubble: null, "" or "0"
                                        // hides it, so only "2" and similar values appear.
                                        if (waitToReceiveCount != null
                                                && !waitToReceiveCount
                                                .equals("")
                                                && !waitToReceiveCount
                                                .equals("0")) {
                                            txtBubleWaitToReveive
                                                    .setVisibility(View.VISIBLE);
                                            txtBubleWaitToReveive
                                                    .setText(waitToReceiveCount);
                                        } else {
                                            txtBubleWaitToReveive
                                                    .setVisibility(View.GONE);
                                        }

                                        // 设置待评论
                                        txtBubbleWaitToCommet
                                                .setVisibility(View.GONE); // 目前没有评论，隐藏

                                        // 是否显示可订购小图标
                                        if (!custInfo.getCanOrder()) {
                                            // Shows the can-order bubble from getCanOrder(); after
                                            // this the real order-remind listener is installed,
                                            // which reads custInfo only when tapped.
                                            txtBubleCanOrder
                                                    .setVisibility(View.GONE);
                                        } else {
                                            txtBubleCanOrder
                                                    .setVisibility(View.VISIBLE);
                                        }

                                        // 重新设置底部提醒框的点击事件
                                        reBindOrderRemindClickListener();

                                        // Account control status "0" is normal and needs nothing;
                                        // "1" means frozen and opens the unfreeze prompt; any
                                        // other value is ignored.
                                        if (custInfo.getAcct_ctrl_stt()
                                                .equals("0")) { // 账户控制状态，0：正常，1：冻结
                                            // 正常

                                        } else if (custInfo.getAcct_ctrl_stt()
                                                .equals("1")) { // 冻结
                                            // Any alert DialogProvider is already showing is
                                            // closed before the frozen-account alert opens.
                                            DialogProvider.hideAlertDialog();
                                            DialogProvider
                                                    .alert(getActivity(), "温馨提示：",
                                                            "由于您的电子账户长时间没有使用，已被冻结，请解冻后使用！",
                                                            "确定",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    DialogProvider
                                                                            .hideAlertDialog();

                                                                    // The confirm button opens the e-account screen with
                                                                    // isjiedong set to true; the cancel button only
                                                                    // closes the alert.
                                                                    Intent intent = new Intent();
                                                                    intent.setClass(
                                                                            getActivity(),
                                                                            KNanYueEAccountMainActivity.class);
                                                                    intent.putExtra(
                                                                            "isjiedong",
                                                                            true);
                                                                    startActivity(intent);
                                                                }
                                                            }, "取消",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    DialogProvider
                                                                            .hideAlertDialog();
                                                                }
                                                            });

                                        }

                                        if (custInfo.getCust_type().equals("1")) { // 烟草专卖店
                                        } else if (custInfo.getCust_type()
                                                .equals("2")) { // 志农社
                                        }
                                        //标记用户类型，缓存下来
                                        KUserInfoStub userinfobean = KBaseApplication
                                                .getInstance().getUserInfoStub();
                                        // Caching cust_type in the user stub lets
                                        // onNanYueEAccountManager and getStep_Baoshang act on the
                                        // latest customer type without another request.
                                        userinfobean.setCust_type(custInfo
                                                .getCust_type());
                                        KBaseApplication.getInstance()
                                                .setUserInfoStub(userinfobean);
                                    }
                                }
                            }

                            @Override
                            protected void handleBusinessLayerFailure(
                                    KBaseHttpResponseBean responseBean,
                                    String statusCode) {
                                // The base class shows its failure toast; the amount and level
                                // become "--" while the count bubbles keep their last state, and
                                // isCustInfoValid stays false so onResume retries.
                                super.handleBusinessLayerFailureToast(
                                        responseBean, statusCode);
                                btnRefresh.setVisibility(View.VISIBLE);
                                loadingProgress.setVisibility(View.GONE);
                                txtAuthorizeAmt.setText("--");
                                txtCustLevel.setText("--");
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                // The HTTP failure path resets the same views as the business
                                // failure path, so either kind of failure leaves the screen in the
                                // same state.
                                super.handleHttpLayerFailureToast(error, msg);
                                btnRefresh.setVisibility(View.VISIBLE);
                                loadingProgress.setVisibility(View.GONE);
                                txtAuthorizeAmt.setText("--");
                                txtCustLevel.setText("--");
                            }
                        });

    }

    /**
     * Fetches one notice through command 105 and, when it has a non-empty title, shows it:
     * msg_type "1" as a text dialog whose close button unlocks after a countdown, and "2" as a web
     * page dialog.
     */
    private void loadNotice() {
        final JSONObject json = new JSONObject();
        json.put("random", new Random().nextInt(99999999));
        // Storing the handle in custInfoHttpHandler replaces any loadTobaccoCustInfo handle;
        // KHttpClient's activity-wide cancel in onDestroyView still covers both.
        custInfoHttpHandler = KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        105,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(int commandId,
                                                                   KBaseHttpResponseBean responseBean,
                                                                   boolean isReturnSuccess) {
                                // On success this also restores the refresh button and hides the
                                // spinner, even while a customer-info request may still be
                                // pending.
                                btnRefresh.setVisibility(View.VISIBLE);
                                loadingProgress.setVisibility(View.GONE);
                                if (isReturnSuccess) {
                                    if (responseBean.getRet_code().equals("0000")) { // 获取公告成功
                                        org.json.JSONObject obj;
                                        try {
                                            obj = new org.json.JSONObject(responseBean.getContent());
                                            if (obj.optString("title") != null && obj.optString("title").length() > 0) {
                                                // Any msg_type other than "1" or "2" shows nothing,
                                                // even when the title is present.
                                                if (obj.optString("msg_type").equals("1")) {
                                                    // A Timer runs its tasks on a background thread,
                                                    // which must not touch views, so each tick only
                                                    // sends a Message to changeTitleHandler, which
                                                    // updates the button.
                                                    final Timer timer = new Timer();
                                                    final Button btn = (Button) DialogProvider.alertForNotice(
                                                            getActivity(),
                                                            obj.optString("title"),
                                                            obj.optString("message"), "确认")
                                                            .findViewById(R.id.btn_rigth);
                                                    // The confirm button can't be clicked until the
                                                    // countdown in time reaches zero.
                                                    btn.setClickable(false);
                                                    final Handler changeTitleHandler = new Handler() {
                                                        @Override
                                                        public void handleMessage(Message msg) {
                                                            switch (msg.what) {
                                                                case 1:
                                                                    // Trace with time at 5: ticks lower it to 4, 3, 2
                                                                    // and 1 while showing "(n)秒后可关闭"; the fifth tick
                                                                    // reaches 0, cancels the timer, sets "关闭" and
                                                                    // enables the button, about four seconds after the
                                                                    // dialog appears.
                                                                    time--;
                                                                    if (time == 0) {
                                                                        timer.cancel();
                                                                        btn.setText("关闭");
                                                                        btn.setClickable(true);
                                                                    } else {
                                                                        btn.setText("(" + time + ")秒后可关闭");
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    };

                                                    class Mytack extends TimerTask {
                                                        public void run() {
                                                            Message message = new Message();
                                                            message.what = 1;
                                                            changeTitleHandler.sendMessage(message);
                                                        }
                                                    }
                                                    // The first tick comes after 1 ms and then one every
                                                    // 1000 ms at a fixed rate, so the first countdown
                                                    // label appears almost at once.
                                                    timer.scheduleAtFixedRate(new Mytack(), 1, 1000);

                                                } else if (obj.optString("msg_type").equals("2")) {
                                                    // The dialog is shown before its window content is
                                                    // replaced, because an AlertDialog builds its
                                                    // default content on show and would overwrite a
                                                    // layout set earlier.
                                                    final AlertDialog alertDialog = new AlertDialog.Builder(
                                                            getActivity()).create();
                                                    alertDialog.show();
                                                    Window window = alertDialog.getWindow();
                                                    window.setContentView(R.layout.k_myalertdialoglayout);
                                                    WebView webview = (WebView) window.findViewById(R.id.webview);
                                                    // JavaScript is enabled, and
                                                    // shouldOverrideUrlLoading loads every followed link
                                                    // in the same WebView and returns true, so links
                                                    // stay inside the dialog rather than opening a
                                                    // browser.
                                                    webview.getSettings().setJavaScriptEnabled(true);
                                                    webview.setWebViewClient(new WebViewClient() {
                                                        @Override
                                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                                            view.loadUrl(url);
                                                            return true;
                                                        }
                                                    });

                                                    window.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            alertDialog.dismiss();

                                                        }
                                                    });
                                                    // For msg_type "2" the notice's message field is
                                                    // used as the URL to load.
                                                    webview.loadUrl(obj.optString("message"));
                                                    DisplayMetrics dm = new DisplayMetrics();
                                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                                                            dm);
                                                    // Integer arithmetic sizes the window to 90% of the
                                                    // screen width and 80% of the height: on a 1080×1920
                                                    // display, 1080*9/10 is 972 and 1920*8/10 is 1536.
                                                    window.setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 8 / 10); //显示的宽高
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            }

                            @Override
                            protected void handleBusinessLayerFailure(
                                    KBaseHttpResponseBean responseBean,
                                    String statusCode) {
                                super.handleBusinessLayerFailureToast(
                                        responseBean, statusCode);
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                super.handleHttpLayerFailureToast(error, msg);
                            }
                        });

    }

    /**
     * Replaces the placeholder listener: when custInfo's is_password is "0", a password must be
     * confirmed through command 71 before the remind dialog appears; any other value opens the
     * dialog directly.
     */
    private void reBindOrderRemindClickListener() {
        btnOrderRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custInfo.getIs_password().equals("0")) {
                    // The password dialog is owned by the host activity saved in onAttach; its
                    // cancel button only closes it.
                    DialogProvider.showPwdInputDiaolog(parent,
                            new PwdInputDialog.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick(String finallyInputText) {
                                    final String pwd = finallyInputText;
                                    DialogProvider.showProgressBar(getActivity());
                                    JSONObject json = new JSONObject();
                                    json.put("password", pwd);
                                    KHttpClient
                                            .singleInstance()
                                            .postData(
                                                    getActivity(),
                                                    71,
                                                    json.toJSONString(),
                                                    KBaseApplication.getInstance()
                                                            .getUserInfoStub(),
                                                    new KHttpCallBack() {
                                                        @Override
                                                        public void handleBusinessLayerSuccess(
                                                                int commandId,
                                                                KBaseHttpResponseBean responseBean,
                                                                boolean isReturnSuccess) {
                                                            // The progress bar is hidden on any business-success
                                                            // callback, but the password dialog closes and the
                                                            // order times refresh only for ret_code "0000";
                                                            // otherwise the dialog stays open for another
                                                            // attempt.
                                                            DialogProvider
                                                                    .hideProgressBar();
                                                            if (isReturnSuccess) {
                                                                if (responseBean
                                                                        .getRet_code()
                                                                        .equals("0000")) {
                                                                    DialogProvider.hidePwdInputDialog();
                                                                    refreshOrderDateTimeSpan(); // 重新请求后，需要刷新时间
                                                                }
                                                            }
                                                        }
                                                    });
                                }
                            }, new View.OnClickListener() { // 取消
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hidePwdInputDialog();

                                }
                            });
                } else {
                    showOrderRemindDialog();
                }
            }
        });
    }

    /**
     * Re-requests customer info through command 40 after the password check, replaces custInfo so
     * the dialog gets fresh order times, updates only the can-order bubble, then shows the remind
     * dialog.
     */
    private void refreshOrderDateTimeSpan() {
        final JSONObject json = new JSONObject();
        json.put("random", new Random().nextInt(99999999));
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        40,
                        json.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int commandId,
                                                                   KBaseHttpResponseBean responseBean,
                                                                   boolean isReturnSuccess) {
                                if (isReturnSuccess) {
                                    if (responseBean.getRet_code().equals("0000")) { // 获取客户信息成功
                                        DialogProvider.hideProgressBar();
                                        // Only custInfo and the can-order bubble change here;
                                        // isCustInfoValid, EffectiveAmt, the amounts and the other
                                        // bubbles keep the values from the last
                                        // loadTobaccoCustInfo.
                                        custInfo = JSON
                                                .parseObject(
                                                        responseBean
                                                                .getContent(),
                                                        KTobaccoCustInfoResponseBean.class);
                                        if (!custInfo.getCanOrder()) {
                                            txtBubleCanOrder
                                                    .setVisibility(View.GONE);
                                        } else {
                                            txtBubleCanOrder
                                                    .setVisibility(View.VISIBLE);
                                        }
                                        showOrderRemindDialog();
                                    }
                                }
                            }
                        });

    }

    /**
     * Builds the order-remind dialog from custInfo's begin and end times; custInfo must be set,
     * which the listener wiring ensures because this runs only after a successful load.
     */
    private void showOrderRemindDialog() {
        OrderRemindDialog dialog = DialogProvider.showOrderRemindDialog(
                getActivity(), new View.OnClickListener() { // 点击去订货
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideOrderRemindDialog();
                        Intent intent = new Intent(getActivity(),
                                KTobaccoGoodsReserveActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() { // 取消
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideOrderRemindDialog();
                    }
                });
        dialog.setBeginOrderTime(custInfo.getOrder_begin_date_time());
        dialog.setEndOrderTime(custInfo.getOrder_end_date_time());
        // When ordering is closed the go-to-order button is hidden and the cancel button is
        // relabelled "确定", leaving only an acknowledgement; when open, both buttons show.
        if (!custInfo.getCanOrder()) {
            dialog.setGotoOrderButtonVisibility(View.GONE);
            dialog.setCancelButtonText("确定");
        } else {
            dialog.setGotoOrderButtonVisibility(View.VISIBLE);
            dialog.setCancelButtonText("取消");
        }
    }

    /**
     * Treats a null user stub as logged out: it shows a toast, starts the login page and returns
     * false so the caller stops.
     */
    private boolean checkLogin() {
        if (KBaseApplication.getInstance().getUserInfoStub() == null) {
            Intent intent = new Intent(getActivity(), KLoginPageActivity.class);
            Toast.makeText(getActivity(), "您还没有登录,请先登录", Toast.LENGTH_SHORT)
                    .show();
            getActivity().startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the last stored request handle, then every request KHttpClient tracks for this
        // activity, so callbacks that would touch this fragment's views are dropped once the view
        // is gone.
        if (custInfoHttpHandler != null) {
            custInfoHttpHandler.cancel();
        }
        KHttpClient.singleInstance().cancel(getActivity()); // 取消此页面中的http操作
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView matches the once-per-instance
        // registration, since mRoot and its subscriptions outlive each view teardown.
        EventBus.getDefault().unregister(this);
    }
}
