/*
 * Drives a home-screen fragment that loads the signed-in customer's account summary and turns it
 * into the credit amount, level, cashback, order badges and entry buttons. On first view creation
 * it injects views, registers with EventBus, embeds a child part fragment, loads notices and
 * notice counts, and reports the device and user to a protocol check. Every onResume and
 * pull-to-refresh re-fetches customer info. That fetch writes the shared EffectiveAmt values and
 * the user stub, then calls checkOpenSDk, so pending external credit or pay requests run only
 * after the amount is known. Clicks mostly check login and then open activities or dialogs.
 */
package com.dradevex.etongbao.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KAllGoodsActivity;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.activity.KBaiTiaoAndReachPayActivity;
import com.dradevex.etongbao.activity.KBillCenterActivity;
import com.dradevex.etongbao.activity.KCustManangerTobaccoOrderActivity;
import com.dradevex.etongbao.activity.KETongbao_JumpMiddleActivity;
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
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_XianEActivity;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequesContextBean;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KOrderPayChannelResponseBean;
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
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Holds the injected views, the last customer-info response and a few validity flags. Network
 * callbacks update these fields later on the UI, so most handlers assume onCreateView has already
 * injected the views.
 */
public class KETongBaoFragment1 extends Fragment {
    @ViewInject(R.id.btnApplyOpenETongbao)
    private View btnApplyOpenETongbao;
    @ViewInject(R.id.orderRemind)
    private LinearLayout btnOrderRemind;
    @ViewInject(R.id.btnNanYueEAccountManager)
    private LinearLayout btnNanYueEAccountManager;
    @ViewInject(R.id.btnManagerOrder)
    private LinearLayout btnManagerOrder;
    @ViewInject(R.id.btnTransBillDetail)
    private LinearLayout btnTransBillDetail;
    @ViewInject(R.id.btnWaterPay)
    private LinearLayout btnWaterPay;

    @ViewInject(R.id.btnWaitPayOrder)
    private LinearLayout btnWaitPayOrder;
    @ViewInject(R.id.btnRongziPay)
    private LinearLayout btnRongziPay;
    @ViewInject(R.id.btnHistoryOrderSearch)
    private LinearLayout btnHistoryOrderSearch;
    @ViewInject(R.id.left_title)
    private TextView leftTitle;
    @ViewInject(R.id.partcontainer)
    private LinearLayout partcontainer;
    @ViewInject(R.id.xiane)
    private LinearLayout xiane;
    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.txtAuthorizeAmt)
    private RiseNumberTextView txtAuthorizeAmt;
    @ViewInject(R.id.tvedu)
    private TextView tvedu;
    @ViewInject(R.id.text_noticenumber)
    private TextView text_noticenumber;
    @ViewInject(R.id.refreshlayout)
    private NestRefreshLayout refreshlayout;
    @ViewInject(R.id.txtBubleWaitToPay)
    private TextView txtBubleWaitToPay;
    @ViewInject(R.id.txtBubleWaitToReveive)
    private TextView txtBubleWaitToReveive;
    @ViewInject(R.id.txtBubleCanOrder)
    private TextView txtBubleCanOrder;
    @ViewInject(R.id.txtBubbleWaitToCommet)
    private TextView txtBubbleWaitToCommet;
    @ViewInject(R.id.hide1)
    private LinearLayout hide1;

    @ViewInject(R.id.txtCustLevel)
    private TextView txtCustLevel;
    @ViewInject(R.id.txtCashBackAmt)
    private TextView txtCashBackAmt;

    @ViewInject(R.id.btnWaitToReceiveOrder)
    private View btnWaitToReceiveOrder;
    @ViewInject(R.id.btnWaitToCommentOrder)
    private View btnWaitToCommentOrder;
    @ViewInject(R.id.btnOutOfStockWarning)
    private View btnOutOfStockWarning;
    @ViewInject(R.id.btnYanCaoOrder)
    private View btnYanCaoOrder;
    @ViewInject(R.id.txtOutOfStockBubble)
    private TextView txtOutOfStockBubble;
    @ViewInject(R.id.btnBaiTaoPay)
    private View btnBaiTaoPay;
    @ViewInject(R.id.btnReachPayPay)
    private View btnReachPayPay;
    @ViewInject(R.id.container)
    private LinearLayout container;
    @ViewInject(R.id.adsView)
    private AdsView adsView;
    @ViewInject(R.id.allgoods)
    private LinearLayout allgoods;
    @ViewInject(R.id.accountinfo)
    private LinearLayout accountinfo;

    /**
     * The inflated root is cached for the fragment instance's lifetime, so a later onCreateView
     * reuses it instead of inflating and wiring everything again.
     */
    private View mRoot;
    /**
     * The host activity, set in onAttach. It is the owner of the payment-password dialog opened
     * from the order-remind button.
     */
    private KMainActivity parent;
    /**
     * Holds whichever request was started last through this field, either the customer-info load
     * or the notice load. onDestroyView cancels only that one directly.
     */
    HttpHandler custInfoHttpHandler;


    /**
     * The latest parsed customer-info response. It stays null until the first successful load, and
     * loadTobaccoCustInfo uses that null to decide whether to show a blocking progress bar. The
     * order-remind listener reads it only after the listener has been rebound on success.
     */
    KTobaccoCustInfoResponseBean custInfo;
    @ViewInject(R.id.amount_ll)
    private View amount_ll;
    /**
     * Cleared when a customer-info load starts or a refresh event arrives, and set to true only on
     * a successful "0000" response.
     */
    boolean isCustInfoValid = false;
    /**
     * Becomes true once the ad list has been fetched and stored. onResume re-requests ads only
     * while it is false, so any failure means the next resume tries again.
     */
    boolean isAdDataValid = false;
    /**
     * The static credit amount copied from authorize_amt on each successful customer-info load.
     * Null means the server sent no amount, while "", "0" or "0.00" count as no open credit in the
     * visibility logic below. The same value is mirrored into KETongBaoFragment.EffectiveAmt,
     * which the SDK pay path reads.
     */
    public static String EffectiveAmt = "";
    /**
     * The child part fragment created in initUI. onResume, pull-to-refresh and the customer-info
     * success path all call it, so those paths depend on initUI having run first.
     */
    KETongbaoMain_PartFragment fragment;

    /**
     * Casts the host to KMainActivity, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.parent = ((KMainActivity) this.getActivity());
    }

    /**
     * Because the view is inflated once, the setup steps below run a single time per fragment
     * instance, including the EventBus registration that onDestroy undoes. A recreated view only
     * detaches the cached root from its old parent so it can be returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRoot != null) {
            ViewUtil.detachFromParent(mRoot);
        } else {
            mRoot = inflater.inflate(R.layout.k_fragment_etongbao1, container, false);
            ViewUtils.inject(this, mRoot);
            // The registration happens here, not in a per-view callback, and it is paired with
            // unregister in onDestroy. Registering on every onCreateView would register the same
            // subscriber more than once.
            EventBus.getDefault().register(this);
            initUI();
            loadNotice();
            HideView();
            CheckProtocol();
        }
        return mRoot;
    }

    /**
     * Handles a request stored by the application under "opendata" as a JSON string with a
     * "method" field. A credit request runs the step check in getSteps, and a pay request forwards
     * the "orderinfo" string to the order-pay flow. A stored value that is not valid JSON is only
     * logged, and an empty value does nothing.
     */
    public void checkOpenSDk() {
        if (KBaseApplication.get("opendata", "").length() > 0) {
            JSONObject jsData;
            try {
                jsData = new JSONObject(KBaseApplication.get("opendata", ""));
                // The two method checks are independent ifs, not an else-if chain, so each is
                // compared against its own KBaseApplication constant.
                if (jsData.optString("method").equals(KBaseApplication.START_CREDIT)) {
                    getSteps();
                }
                if(jsData.optString("method").equals(KBaseApplication.START_PAY)){
                    jumpToYoumktOrderPayPage(jsData.optString("orderinfo"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gates an external order payment on the amount that loadTobaccoCustInfo last mirrored into
     * KETongBaoFragment.EffectiveAmt. A null amount, or one that is exactly "", "0" or "0.00",
     * shows a contact alert whose first button dials the service number. Any other value sends the
     * order info as command 151 and continues in startPayForYoumktOrder. For example, "2000.00"
     * proceeds and "0.00" shows the alert.
     */
    private void jumpToYoumktOrderPayPage(String orderinfo) {

        if(KETongBaoFragment.EffectiveAmt == null){
            DialogProvider.alert(getActivity(),
                    "温馨提示：",
                    "当前订单确认失败！请尽快联系示例商城客服，电话：12300000000",
                    "拨打电话",new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogProvider.hideAlertDialog();
                            call();
                        }
                    },
                    "取消",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogProvider.hideAlertDialog();
                        }
                    });

        }else {
            // Only these three exact strings are treated as zero. The comparison is on text, not
            // on a parsed number.
            if( !KETongBaoFragment.EffectiveAmt.equals("")
                    && !KETongBaoFragment.EffectiveAmt.equals("0")
                    && !KETongBaoFragment.EffectiveAmt.equals("0.00")){
                DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        KHttpClient.singleInstance().cancel(getActivity());
                    }
                });

                // The progress bar's cancel listener cancels every request tied to this activity,
                // not just this one.
                KHttpClient.singleInstance().postData(getActivity(),
                        151,
                        orderinfo,
                        KBaseApplication.getInstance()
                                .getUserInfoStub(), new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(int command,
                                                                      KBaseHttpResponseBean result,
                                                                      boolean isReturnSuccess) {
                                // The stored request is cleared after a response on either the
                                // success or the business-failure path, so the same pay request is
                                // not replayed on the next customer-info refresh.
                                startPayForYoumktOrder(result.getContent());
                                RemoveSDKData();
                            }

                            @Override
                            protected void handleBusinessLayerFailure(
                                    KBaseHttpResponseBean responseBean,
                                    String statusCode) {
                                super.handleBusinessLayerFailure(responseBean, statusCode);
                                RemoveSDKData();
                            }
                        });

            }else{
                DialogProvider.alert(getActivity(),
                        "温馨提示：",
                        "当前订单确认失败！请尽快联系示例商城客服，电话：12300000000",
                        "拨打电话",new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogProvider.hideAlertDialog();
                                call();
                            }
                        },
                        "取消",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                            }
                        });
            }

        }

    }

    /**
     * Setting "opendata" to an empty string makes the length check in checkOpenSDk skip all later
     * processing.
     */
    void RemoveSDKData(){
        KBaseApplication.set("opendata","");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set on the dial intent before it is started through the fragment.
     * The dialer only pre-fills the number and places no call.
     */
    private void call() {
        String telPhone = "12300000000";
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shared between startPayForYoumktOrder and its asynchronous callback. The callback reads the
     * order fields from here, so a second payment started before the first callback runs would
     * overwrite them.
     */
    JSONObject orderItem = null;

    /**
     * Takes the command-151 response content, which must hold a "data" object, and stores it in
     * orderItem. It then asks for pay-channel info with command 59 for that order's
     * supplier_tp_id. If the content cannot be parsed, it hides the progress bar and stops.
     */
    void startPayForYoumktOrder(String orderstr) {
        try {
            orderItem = new JSONObject(orderstr).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            DialogProvider.hideProgressBar();
            return;
        }
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        // Only the supplier id is sent, under the key com_id, taken from the parsed order's
        // supplier_tp_id.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("com_id", orderItem.optString("supplier_tp_id"));
        KHttpClient.singleInstance().postData(getActivity(),
                59,
                json.toJSONString(),
                KBaseApplication.getInstance()
                        .getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result,
                                                              boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // Only a successful "0000" response for a customer whose cust_type is "2"
                        // builds and launches a payment. For other types the callback only hides
                        // the progress bar.
                        if (isReturnSuccess && result.getRet_code().equals("0000")) {
                            if (KBaseApplication.getInstance()
                                    .getUserInfoStub().getCust_type()
                                    .equals("2")) {
                                // The channel response and the order fields are combined into one
                                // serializable context object that is passed to the next screen.
                                KOrderPayChannelResponseBean channelInfo = JSON.parseObject(
                                        result.getContent(),
                                        KOrderPayChannelResponseBean.class);
                                // This fragment only receives the argument bundle. Navigation goes
                                // through the intent below, which carries the same extras.
                                KBoHaiOrderPayFragment orderPayFragment = new KBoHaiOrderPayFragment();
                                KNanYueOrderPayRequesContextBean orderPayContextInfo = new KNanYueOrderPayRequesContextBean();
                                orderPayContextInfo.setPayChannelInfo(channelInfo);
                                KNanYueOrderPayRequestBean orderPayRequestBean = new KNanYueOrderPayRequestBean();
                                JSONObject order_congfig = null;
                                try {
                                    // order_config arrives as a JSON string nested inside the
                                    // order. It is parsed again to read credit_days and type,
                                    // while the raw string is also forwarded unchanged. If it does
                                    // not parse, nothing is launched and the error is only logged.
                                    order_congfig = new JSONObject(orderItem
                                            .optString("order_config"));
                                    orderPayRequestBean.setAmt(orderItem
                                            .optString("price"));
                                    orderPayRequestBean.setCo_num(orderItem
                                            .optString("order_id"));
                                    orderPayRequestBean.setCom_name(orderItem
                                            .optString("supplier_title"));
                                    orderPayRequestBean.setCom_id(orderItem
                                            .optString("supplier_tp_id"));
                                    // Every optString call returns "" for a missing key, so an
                                    // absent field becomes an empty string in the request bean,
                                    // not null.
                                    orderPayRequestBean
                                            .setDays(order_congfig
                                                    .optString("credit_days"));
                                    orderPayRequestBean.setType(order_congfig
                                            .optString("type"));
                                    orderPayRequestBean
                                            .setOrder_config(orderItem
                                                    .optString("order_config"));
                                    orderPayRequestBean
                                            .setCust_type(
                                                    KBaseApplication.getInstance()
                                                            .getUserInfoStub().getCust_type());
                                    orderPayRequestBean
                                            .setLice_id(KBaseApplication.getInstance()
                                                    .getUserInfoStub().getLice_id());

                                    orderPayContextInfo
                                            .setOrderPayRequestBean(orderPayRequestBean);
                                    // The bundle carries the pay context under "argOrderPayInfo"
                                    // and marks the order as not a tobacco order with ISTOBACCO
                                    // false.
                                    Bundle args = new Bundle();
                                    args.putSerializable("argOrderPayInfo",
                                            orderPayContextInfo);
                                    args.putBoolean("ISTOBACCO", false);
                                    orderPayFragment.setArguments(args);

                                    // The intermediate activity receives the same extras plus type
                                    // 6.
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(),
                                            KETongbao_JumpMiddleActivity.class);
                                    intent.putExtras(args);
                                    intent.putExtra("type", 6);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Ads are fetched only until one load succeeds, but customer info reloads on every resume.
     * This keeps badges and the credit amount current after returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        // fragment is non-null here only because initUI runs in onCreateView, which comes before
        // onResume.
        fragment.LoanFreshData();
        if (!isAdDataValid) {
            loadAndSetAdList(true);
        }
        loadTobaccoCustInfo();

    }

    void HideView() {
    }

    /**
     * Sets up pull-to-refresh, embeds the part fragment, chooses the title from the user's name,
     * hides all badges until data arrives, and binds the temporary order-remind listener. It also
     * registers a push alias for the user.
     */
    void initUI() {
        refreshlayout.setPullRefreshEnable(true);
        refreshlayout.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled, and load-more is disabled. The refresh indicator is
        // stopped by onLoadAll in the customer-info callbacks, so a refresh without login leaves
        // no request to end it.
        refreshlayout.setOnLoadingListener(new OnPullListener() {
            @Override
            public void onLoading(AbsRefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(AbsRefreshLayout refreshLayout) {
                // A refresh reloads customer info and the part fragment here. It also posts
                // freshData events, which the order-list and loan-list fragments can receive if
                // they are subscribed.
                if (checkLogin()) {
                    loadTobaccoCustInfo();
                    EventBus.getDefault().post(new KWaitToPayOrderFragment1.freshData());
                    EventBus.getDefault().post(new KNanYueLoanListFragment1.freshData());
                    fragment.LoanFreshData();
                }


            }
        });

        // Uses the activity's fragment manager, not the child fragment manager.
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, so it does not throw there.
        fragment = new KETongbaoMain_PartFragment();
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.partcontainer, fragment);
        transaction.commitAllowingStateLoss();
        if (KBaseApplication.getInstance() != null) {
            String tile;
            // A NullPointerException here means there is no user stub. The host activity is then
            // finished and the rest of initUI is skipped.
            try {
                tile = KBaseApplication.getInstance()
                        .getUserInfoStub().getName();
            } catch (NullPointerException e) {
                getActivity().finish();
                return;
            }
            // A null or empty name shows the default title view. Otherwise the name replaces it in
            // the left title.
            if (tile == null || tile.equals("")) {
                leftTitle.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
            } else {
                leftTitle.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                leftTitle.setText(tile);
            }
        } else {
            leftTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }
        // The ad view starts empty. loadAndSetAdList fills it from the cached ads bean on resume.
        adsView.setAdsList(null);
        // The count badges start hidden, and loadTobaccoCustInfo shows each one only when its
        // count is non-empty and not "0".
        txtBubleWaitToPay.setVisibility(View.GONE);
        txtBubleWaitToReveive.setVisibility(View.GONE);
        txtBubleCanOrder.setVisibility(View.GONE);
        txtBubbleWaitToCommet.setVisibility(View.GONE);
        // Until customer info arrives, the order-remind button only shows a still-loading toast.
        // reBindOrderRemindClickListener replaces this listener once data is present.
        bindEvent();
        loadNoticeNumber();
        // Registers the user's tp_id as an exclusive push alias of type "Acct_no_id". The callback
        // only logs whether it worked.
        PushAgent mPushAgent = PushAgent.getInstance(getActivity());

        // An IllegalAccessError thrown by the push library is caught and logged, so it does not
        // crash setup.
        try {
            mPushAgent.addExclusiveAlias(KBaseApplication.getInstance()
                    .getUserInfoStub().getTp_id(), "Acct_no_id", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.e("设置别名：" + isSuccess + message);
                }
            });
        } catch (IllegalAccessError err) {
            err.printStackTrace();
            LogUtils.e("友盟推送坑了");
        }
    }

    /**
     * Fetches type "10" messages and, on success, chains into getQihuoNotice with their data
     * array. The badge therefore depends on both requests, and it is left as it is when this first
     * request fails.
     */
    void loadNoticeNumber() {
        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance()
                .getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "10");
        KHttpClient.singleInstance().postData(getActivity(),
                100, postJson,
                KBaseApplication.getInstance()
                        .getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result,
                                                              boolean isReturnSuccess) {
                        // The response is nested twice. The content string parses to an object
                        // whose "content" field is itself a JSON string, and that string holds the
                        // "data" array.
                        if (isReturnSuccess
                                && result.getRet_code().equals("0000")) {
                            JSONArray tempArr;
                            JSONObject temp;
                            try {
                                temp = new JSONObject(result.getContent());
                                JSONObject temp2 = new JSONObject(temp
                                        .getString("content"));
                                tempArr = temp2.getJSONArray("data");
                                getQihuoNotice(tempArr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the user's phone, manager name, device id, brand and a fixed agreement id "1" as
     * command 107, and stores the returned agreement flag on the user stub. It returns early when
     * no user is signed in.
     */
    void CheckProtocol() {
        if (KBaseApplication.getInstance().getUserInfoStub() == null) {
            return;
        }
        TelephonyManager mTm = (TelephonyManager) getActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission. The value it returns is
        // sent under the key "mac_adress".
        String imei = mTm.getDeviceId();
        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("tel", KBaseApplication.getInstance()
                .getUserInfoStub().getTelephone());
        postJson.put("name", KBaseApplication.getInstance()
                .getUserInfoStub().getManager());
        postJson.put(
                "mac_adress", imei);
        postJson.put("agree_id",
                "1");
        postJson.put(
                "brand", Build.BRAND);
        postJson.put("query", "0");
        KHttpClient.singleInstance().postData(getActivity(),
                107,
                postJson
                , KBaseApplication.getInstance()
                        .getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result,
                                                              boolean isReturnSuccess) {
                        if (isReturnSuccess
                                && result.getRet_code().equals("0000")) {
                            try {
                                JSONObject temp2 = new JSONObject(result.getContent());
                                String temp = temp2.optString("is_true");
                                KUserInfoStub userinfobean;
                                // Only the exact text "true" in is_true sets the flag. Any other
                                // value, including a missing key, stores false.
                                if (temp.equals("true")) {

                                    userinfobean = KBaseApplication.getInstance().getUserInfoStub();
                                    userinfobean.setIsprocotol(true);
                                    KBaseApplication.getInstance()
                                            .setUserInfoStub(userinfobean);
                                } else {
                                    userinfobean = KBaseApplication.getInstance().getUserInfoStub();
                                    userinfobean.setIsprocotol(false);
                                    KBaseApplication.getInstance()
                                            .setUserInfoStub(userinfobean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * Fetches type "20" messages and adds their count to the type "10" array passed in. The badge
     * shows as a dot with empty text when the total is above zero, and is set INVISIBLE otherwise.
     * For example, 0 plus 3 shows it, and 0 plus 0 hides it.
     */
    void getQihuoNotice(final JSONArray TongZhiArr) {
        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance()
                .getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "20");
        KHttpClient.singleInstance().postData(
                getActivity(),
                100,
                postJson, KBaseApplication.getInstance()
                        .getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result,
                                                              boolean isReturnSuccess) {
                        if (isReturnSuccess
                                && result.getRet_code().equals("0000")) {
                            JSONObject temp;
                            JSONArray tempArr;
                            try {
                                temp = new JSONObject(result.getContent());

                                JSONObject temp2 = new JSONObject(temp
                                        .getString("content"));
                                tempArr = temp2.getJSONArray("data");
                                if (tempArr != null) {
                                    // The badge needs only the total, so the separate counts are
                                    // never shown.
                                    if (tempArr.length() + TongZhiArr.length() > 0) {
                                        text_noticenumber.setText("");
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
                });

    }


    /**
     * Shows a fixed alert that explains when cashback is paid out.
     */
    @OnClick(R.id.MoneyAlert)
    private void MoneyAlert(View v){
        DialogProvider.alert(getActivity(),"当天下午五点半返现，节假日顺延至下一个工作日");
    }



    @OnClick(R.id.xiane)
    private void Xiane(View v){
        Intent intent = new Intent();
        intent.setClass(getActivity(), KHuiJinSuo_XianEActivity.class);
        startActivity(intent);
    }

    /**
     * Marks the application step as done with oper_type "2", done_no "2" and is_last "0", sent as
     * command 114. Only an HTTP-layer failure shows a retry toast, and a business failure just
     * falls back to the default handling.
     */
    private void setSteps() {
        DialogProvider.showProgressBar(getActivity(),
                "正在初始化数据,请稍等...");
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "2");
        json.put("is_last", "0");
        KHttpClient.singleInstance().postData(
                getActivity(),
                114
                ,
                json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error,
                                                          String msg) {

                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Checks for a bound phone number first. Both a null and an empty number show the same
     * bind-phone alert and send nothing.
     */
    public void getSteps() {
        //先获取一下当前步骤，看是第几步
        //oper_type 1为获取步骤，2为设置步骤
        if (KBaseApplication.getInstance()
                .getUserInfoStub().getTelephone() == null) {
            DialogProvider
                    .alert(getActivity(),
                            "温馨提示：",
                            "您尚未绑定手机号，请到 '我的 -- 更改绑定手机号' 中绑定手机号 ", "确定");
        } else if (KBaseApplication.getInstance()
                .getUserInfoStub().getTelephone().length() == 0) {
            DialogProvider
                    .alert(getActivity(),
                            "温馨提示：",
                            "您尚未绑定手机号，请到 '我的 -- 更改绑定手机号' 中绑定手机号 ", "确定");
        } else {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("oper_type", "1");
            DialogProvider.showProgressBar(getActivity(),
                    "正在获取审核状态...");
            KHttpClient.singleInstance().postData(
                    getActivity(),
                    114
                    ,
                    json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                    new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(
                                int command, KBaseHttpResponseBean result,
                                boolean isReturnSuccess) {
                            DialogProvider.hideProgressBar();
                            JSONObject obj;
                            try {
                                obj = new JSONObject(result.getContent());
                                // done_no "9" is the only value that shows a result dialog. Any
                                // other step value opens KMyXinYongActivity so the user continues
                                // the application there.
                                if (obj.optString("done_no").equals("9")) {
                                    //说明有审核结果
                                    if (obj.optString("reject_info") != null && obj.optString("reject_info").length() > 0) {
                                        // Since optString never returns null, the length test
                                        // decides the branch. A reject_info that contains "001"
                                        // gets the fixed wording, and any other text is shown as
                                        // the reason. For example, reject_info "001" gives the
                                        // fixed text, and an empty reject_info falls through to
                                        // the is_credit check.
                                        if (obj.optString("reject_info").contains("001")) {
                                            //不符合授信标准
                                            DialogProvider.alert(getActivity(), "温馨提示：",
                                                    "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", "确定");
                                        } else {
                                            DialogProvider.alert(getActivity(), "温馨提示：",
                                                    "抱歉，您的授信申请未通过，原因：" + obj.optString("reject_info"),
                                                    "确定",
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            DialogProvider.hideAlertDialog();
                                                        }
                                                    });
                                        }
                                    } else {
                                        // With no rejection, is_credit "true" means approved.
                                        // Anything else is reported as still under review.
                                        if (obj.optString("is_credit").equals("true")) {
                                            DialogProvider.alert(getActivity(), "温馨提示：",
                                                    "您的授信申请已审核通过...", "确定");
                                        } else {
                                            DialogProvider.alert(getActivity(), "温馨提示：",
                                                    "您的申请正在审核中...", "确定");
                                        }
                                    }

                                } else {
                                    Intent intent = new Intent(getActivity(),
                                            KMyXinYongActivity.class);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    /**
     * Fetches the upload initialisation list and opens the application activity with it, marked as
     * a change of existing data (isapplyetongbao false, ichangedata true).
     */
    private void prepareUpload1() {
        final KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(),
                "正在初始化数据,请稍等...");
        final RequestParams params = new RequestParams();
        httpTools.postData(getActivity(),
                "http://upload.example/mp/memberFileMobileUploadAction!initUploadList.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        // replace removes every space in the response, including spaces inside
                        // JSON values, before it is passed on as ArgKeyInitData.
                        String initDataStr = responseInfo.result.replace(" ", "");
                        Intent intent = new Intent(getActivity(),
                                KApplyETongbaoActivity.class);
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        intent.putExtra("isapplyetongbao", false);
                        intent.putExtra("ichangedata", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "初始化错误,请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Requires login and a known cust_type before asking for the application step. Without login,
     * checkLogin has already opened the login page and shown its own toast, and this method adds
     * another.
     */
    @OnClick(R.id.btnApplyOpenETongbao)
    private void onApplyOpenETongbaoClick(View v) {
        if (!checkLogin()) {
            Toast.makeText(getActivity(), "您还没有登录,请先登录",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The user stub must exist at this point, because checkLogin returned true.
        if (KBaseApplication.getInstance()
                .getUserInfoStub().getCust_type() == null) {
            Toast.makeText(getActivity(), "无法获取用户类型信息，请稍后再试",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        getSteps();
    }


    /**
     * Asks for the current step of this application with oper_type "1" and req_flag "3", then
     * routes by done_no. "3" with a rejection shows the reason, or opens the modify flow when the
     * reason does not contain "001". "3" without a rejection, and any value other than "3" and
     * "5", opens the apply screen. "5" only shows a toast.
     */
    private void getStep_Baoshang() {
        //先获取一下当前步骤，看是第几步
        //oper_type 1为获取步骤，2为设置步骤
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("oper_type", "1");
        json.put("done_no", "0");
        json.put("is_last", "0");
        json.put("req_flag", "3");
        DialogProvider.showProgressBar(getActivity(),
                "正在获取审核状态...");
        KHttpClient.singleInstance().postData(
                getActivity(),
                114
                ,
                json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(
                            int command, KBaseHttpResponseBean result,
                            boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result.getContent());
                            String CurrentStep = obj.optString("done_no");
                            if (CurrentStep.equals("3")) {
                                if (obj.optString("reject_info") != null && obj.optString("reject_info").length() > 0) {
                                    if (obj.optString("reject_info").contains("001")) {
                                        //不符合授信标准
                                        DialogProvider.alert(KETongBaoFragment1.this.getActivity(), "温馨提示：",
                                                "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", "确定");
                                    } else {
                                        // This dialog offers Cancel and Modify. Modify reloads the
                                        // upload list through prepareUpload_baoshang before
                                        // reopening the apply form.
                                        DialogProvider.alert(KETongBaoFragment1.this.getActivity(), "温馨提示：",
                                                "抱歉，您的授信申请未通过，原因：" + obj.optString("reject_info"), "取消",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                    }
                                                }, "去修改", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogProvider.hideAlertDialog();
                                                        prepareUpload_baoshang();
                                                    }
                                                });
                                    }
                                } else {
                                    //去申请当前步骤
                                    Intent intent = new Intent(KETongBaoFragment1.this.getActivity(),
                                            KBaoShang_Apply_MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                            //5为审批中
                            else if (CurrentStep.equals("5")) {
                                // While the step is "5", cust_type "3" with a non-null
                                // EffectiveAmt counts as already credited. Everything else is
                                // reported as still being processed. This relies on
                                // loadTobaccoCustInfo having set EffectiveAmt first.
                                if (KBaseApplication.getInstance().getUserInfoStub().getCust_type().equals("3")
                                        && EffectiveAmt != null) {
                                    Toast.makeText(KETongBaoFragment1.this.getActivity(), "您已经是授信用户，无需再次申请",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(KETongBaoFragment1.this.getActivity(), "您的授信申请处理中，请稍后再试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //去申请当前步骤
                                Intent intent = new Intent(KETongBaoFragment1.this.getActivity(),
                                        KBaoShang_Apply_MainActivity.class);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Like prepareUpload1, but it loads a different upload list and opens the other apply activity
     * with isfirst false. The spaces in the response are removed the same way.
     */
    private void prepareUpload_baoshang() {
        final KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(KETongBaoFragment1.this.getActivity(),
                "正在初始化数据,请稍等...");
        final RequestParams params = new RequestParams();
        httpTools.postData(KETongBaoFragment1.this.getActivity(),
                "http://upload.example/mp/memberFileMobileUploadAction!initUploadListBs.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogProvider.hideProgressBar();
                        String initDataStr = responseInfo.result.replace(" ", "");
                        Intent intent = new Intent(KETongBaoFragment1.this.getActivity(),
                                KApplyBaoShangActivity.class);
                        intent.putExtra("isfirst", false);
                        intent.putExtra("ArgKeyInitData", initDataStr);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KETongBaoFragment1.this.getActivity(), "初始化错误,请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Opens the application activity with only the init data, without the change-data flags that
     * prepareUpload1 adds.
     */
    private void prepareUpload() {
        final KHttpClient httpTools = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(getActivity(),
                "正在初始化数据,请稍等...");
        final RequestParams params = new RequestParams();
        httpTools.postData(getActivity(),
                "http://upload.example/mp/memberFileMobileUploadAction!initUploadList.do", params,
                new RequestCallBack<String>() {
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
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "初始化错误,请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * An empty marker type posted through EventBus. Its subscriber below only marks the customer
     * info as stale.
     */
    public static class EventRefreshCustInfo {

    }

    /**
     * Only clears the flag. It sends no request, so the displayed data stays as it is until the
     * next resume or refresh.
     */
    @Subscriber
    void onRefreshCustInfoEvent(EventRefreshCustInfo e) {
        isCustInfoValid = false;
    }

    /**
     * An empty marker type declared here. The subscriber below listens for the same-named type
     * nested in KETongBaoFragment instead.
     */
    public static class EventRefreshNoticeNumber {

    }

    /**
     * EventBus matches subscribers by parameter type, so this runs when a
     * KETongBaoFragment.EventRefreshNoticeNumber is posted. It reloads both notice counts.
     */
    @Subscriber
    void onRefreshNoticeNumberEvent(KETongBaoFragment.EventRefreshNoticeNumber e) {
        loadNoticeNumber();
    }

    @OnClick(R.id.btnTransBillDetail)
    private void onTransBillDetailClick(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KBillCenterActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnHistoryOrderSearch)
    private void onHistoryOrderSearchClick(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KHistoryOrderActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnNotice)
    private void onNoticeClick(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KNoticeActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnOutOfStockWarning)
    private void onOutOfStockWarningClick(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KGoodsWarningListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Routes by cust_type after login. Type "1" with a non-null amount opens the account only when
     * EffectiveAmt parses to more than zero, so "0.00" shows "not opened" and "500" opens it.
     * Types "2" and "4" open it with huijinsuo true. Every other case, including type "1" with a
     * null amount, shows the not-opened toast.
     */
    @OnClick(R.id.btnNanYueEAccountManager)
    private void onNanYueEAccountManager(View v) {
        if (checkLogin()) {
            if (KBaseApplication.getInstance()
                    .getUserInfoStub().getCust_type()
                    .equals("1")
                    && EffectiveAmt != null) {
                // The null check repeats the outer condition. The empty-string test runs before
                // parseDouble, so "" never reaches the parser.
                if (EffectiveAmt == null
                        || EffectiveAmt.length() <= 0 || Double
                        .parseDouble(EffectiveAmt) <= 0) {
                    Toast.makeText(getActivity(), "暂未开通",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), KNanYueEAccountMainActivity.class);
                    startActivity(intent);
                }
            } else if (KBaseApplication.getInstance()
                    .getUserInfoStub().getCust_type()
                    .equals("2")
                    || KBaseApplication.getInstance()
                    .getUserInfoStub().getCust_type().equals("4")) {
                Intent intent = new Intent(getActivity(), KNanYueEAccountMainActivity.class);
                intent.putExtra("huijinsuo", true);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "暂未开通",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @OnClick(R.id.btnWaitPayOrder)
    private void onWaitPayOrder(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KWaitToPayOrderActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnWaitToReceiveOrder)
    private void onWaitToReceiveOrder(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KWaitToReceiveOrderActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnWaitToCommentOrder)
    private void onWaitToCommentOrder(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KWaitToCommetOrderActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnYanCaoOrder)
    private void onYanCaoOrderClick(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(),
                    KCustManangerTobaccoOrderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * This handler and several below open their screens without checkLogin, unlike the order and
     * bill handlers above.
     */
    @OnClick(R.id.btnRongziPay)
    private void onRongziPay(View v) {
        Intent intent = new Intent(getActivity(),
                KNanYueLoanPayActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.allgoods)
    private void Allgoods(View v) {
        Intent intent = new Intent(getActivity(), KAllGoodsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnWaterPay)
    private void onWaterPay(View v) {
        Toast.makeText(getActivity(), "该功能还未实现,敬请期待", Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.alls)
    private void onyoushiWaiteToGetGoods(View v) {
        Intent intent = new Intent(getActivity(), KWaiteToGetGoodsOrderActivity.class);
        startActivity(intent);
    }

    /**
     * KeyTransType "1" tells the shared payment activity which transaction type to show.
     */
    @OnClick(R.id.btnBaiTaoPay)
    private void onBaiTaoPay(View v) {
        Intent intent = new Intent(getActivity(), KBaiTiaoAndReachPayActivity.class);
        intent.putExtra("KeyTransType", "1");
        startActivity(intent);
    }

    @OnClick(R.id.btnManagerOrder)
    private void onManagerOrder(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getActivity(), KManagerOrderActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btnProxyAccount)
    private void onProxyAccountClick(View v) {
        Intent intent = new Intent(getActivity(), KProxyAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btnFinancing)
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
     * Installs the placeholder order-remind listener used before any customer info exists.
     */
    private void bindEvent() {
        btnOrderRemind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "数据还在加载中,请稍等",
                        Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Can show the cached ads bean right away and then always requests a fresh list as command 26.
     * The new content is saved to SharedPreferences and not pushed into adsView here, so it is
     * expected to be picked up from storage.
     */
    private void loadAndSetAdList(boolean autoOpenDefaultAd) {
        KBaseApplication app = KBaseApplication.getInstance();
        if (autoOpenDefaultAd && app.getAdsBean() != null) {
            adsView.setAdsList(app.getAdsBean().getList());
        }
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        // Each request carries a fresh random long and a fixed version "1", so no two ad requests
        // have the same body.
        param.put("random", String.valueOf(new Random().nextLong()) );
        param.put("version", "1" );
        KHttpClient.singleInstance().postData(getActivity(),
                26,
                param,
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    protected void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        // commit writes synchronously on the UI thread. The ad content is stored
                        // raw under key "content" in the private "ad" preferences.
                        SharedPreferences sp = getActivity().getSharedPreferences("ad", Context.MODE_PRIVATE);
                        sp.edit().putString("content",result.getContent()).commit();
                        isAdDataValid = true;
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error,
                                                          String msg) {
                        // Both failure paths leave the flag false, so onResume requests ads again
                        // next time.
                        isAdDataValid = false;
                        LogUtils.e("获取广告列表失败(" + msg + ")");
                    }

                    @Override
                    protected void handleBusinessLayerFailure(
                            KBaseHttpResponseBean responseBean, String statusCode) {
                        isAdDataValid = false;
                        LogUtils.e("获取广告列表失败" + statusCode);
                    }
                });
    }

    /**
     * Requests customer info as command 40 and, on a "0000" response, updates every dependent
     * view, the shared EffectiveAmt values and the user stub. It then ends the refresh, hides the
     * progress bar and runs checkOpenSDk. Both failure paths show a toast, reset the amount and
     * level to "--" and end the refresh.
     */
    private void loadTobaccoCustInfo() {
        // The blocking progress bar appears only for the first load. Later reloads keep the old
        // figures visible while the request runs.
        if (custInfo == null) {
            DialogProvider.showProgressBar(getActivity());
        }
        isCustInfoValid = false;
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // nextInt(99999999) gives a value from 0 to 99999998, so each request body differs.
        json.put("random", new Random().nextInt(99999999));
        custInfoHttpHandler = KHttpClient
                .singleInstance().postData(
                        getActivity(),
                        40,
                        json.toJSONString(),
                        KBaseApplication.getInstance()
                                .getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(
                                    int command, KBaseHttpResponseBean result,
                                    boolean isReturnSuccess) {
                                if (isReturnSuccess
                                        && result.getRet_code().equals("0000")) {
                                    isCustInfoValid = true;
                                    // The whole content is parsed into the bean. A response that
                                    // lacks cust_type or acct_ctrl_stt would throw when those
                                    // values are compared below, because equals is called on them
                                    // directly.
                                    custInfo = JSON.parseObject(
                                            result.getContent(),
                                            KTobaccoCustInfoResponseBean.class);
                                    // Both static copies are written before checkOpenSDk runs at
                                    // the end of this callback, so a pending pay request sees the
                                    // freshly loaded amount.
                                    EffectiveAmt = custInfo.getAuthorize_amt();
                                    KETongBaoFragment.EffectiveAmt =EffectiveAmt;
                                    // The apply button replaces the account panel when no amount
                                    // is open. For example, null, "", "0" or "0.00" show the apply
                                    // button, and "1500.00" shows the account panel.
                                    if (EffectiveAmt == null) {
                                        btnApplyOpenETongbao.setVisibility(View.VISIBLE);
                                        accountinfo.setVisibility(View.GONE);
                                    } else {
                                        if (EffectiveAmt.equals("")
                                                || EffectiveAmt.equals("0")
                                                || EffectiveAmt.equals("0.00")
                                                ) {
                                            btnApplyOpenETongbao.setVisibility(View.VISIBLE);
                                            accountinfo.setVisibility(View.GONE);
                                        } else {
                                            btnApplyOpenETongbao.setVisibility(View.GONE);
                                            accountinfo.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The animated figure depends on cust_type. Type "1" shows
                                    // authorize_amt, and types "2" and "3" show effective_amt and
                                    // relabel the figure as credit balance. The chosen amount must
                                    // parse as a float, and it counts up over 1200 ms.
                                    if (custInfo.getCust_type().equals("1")) {
                                        txtAuthorizeAmt.withNumber(Float
                                                .parseFloat(custInfo
                                                        .getAuthorize_amt()));
                                        txtAuthorizeAmt.setDuration(1200);
                                        txtAuthorizeAmt.start();
                                    } else if (custInfo
                                            .getCust_type().equals("2") || custInfo
                                            .getCust_type().equals("3")) {
                                        txtAuthorizeAmt.withNumber(Float
                                                .parseFloat(custInfo
                                                        .getEffective_amt()));
                                        txtAuthorizeAmt.setDuration(1200);
                                        txtAuthorizeAmt.start();
                                        tvedu.setText("信用余额(元)");

                                    } else if (custInfo
                                            .getCust_type().equals("3")) {

                                        txtAuthorizeAmt.withNumber(Float
                                                .parseFloat(custInfo
                                                        .getAuthorize_amt()));
                                        txtAuthorizeAmt.setDuration(1200);
                                        txtAuthorizeAmt.start();
                                    }
                                    // An empty or missing level shows "--" instead of a level
                                    // number.
                                    String custLevel = custInfo.getCust_level();
                                    if (custLevel != null
                                            && !custLevel.equals("")) {
                                        txtCustLevel.setText(custLevel + "级");
                                    } else {
                                        txtCustLevel.setText("--");
                                    }
                                    //我的现金返利
                                    String cashBackAmt = custInfo
                                            .getCashback_amt();
                                    // The cashback text is trimmed before the unit is added, and a
                                    // missing value shows zero.
                                    if (cashBackAmt != null) {
                                        txtCashBackAmt.setText(cashBackAmt.trim() + "元");
                                    } else {
                                        txtCashBackAmt.setText("0元");
                                    }
                                    //缺货气泡
                                    String outStockAccount;
                                    outStockAccount = custInfo.getOut_of_stock_count();
                                    // Any count other than "0" after trimming gets the red bubble
                                    // with that count. Null or "0" gets a gray bubble with "0".
                                    // For example, " 4 " shows red "4".
                                    if (outStockAccount != null
                                            && !outStockAccount.trim().equals("0")) {
                                        txtOutOfStockBubble
                                                .setBackgroundResource(R.drawable.msg_bubble_red);
                                        txtOutOfStockBubble.setText(outStockAccount.trim());
                                    } else {
                                        txtOutOfStockBubble
                                                .setBackgroundResource(R.drawable.msg_bubble_gray);
                                        txtOutOfStockBubble.setText("0");
                                    }
                                    //待支付气泡
                                    String waitPayCount;
                                    waitPayCount = custInfo.getTo_be_paid_count();
                                    // The wait-to-pay and wait-to-receive bubbles are shown
                                    // for a non-empty, non-"0" count and hidden otherwise.
                                    if (waitPayCount != null
                                            && !waitPayCount.equals("")
                                            && !waitPayCount.equals("0")) {
                                        txtBubleWaitToPay.setVisibility(View.VISIBLE);
                                        txtBubleWaitToPay.setText(waitPayCount);
                                    } else {
                                        txtBubleWaitToPay.setVisibility(View.GONE);
                                    }
                                    //待收货气泡
                                    String waitToReceiveCount;
                                    waitToReceiveCount = custInfo
                                            .getTo_be_harvested_count();
                                    if (waitToReceiveCount != null
                                            && !waitToReceiveCount.equals("")
                                            && !waitToReceiveCount.equals("0")) {
                                        txtBubleWaitToReveive
                                                .setVisibility(View.VISIBLE);
                                        txtBubleWaitToReveive.setText(waitToReceiveCount);
                                    } else {
                                        txtBubleWaitToReveive.setVisibility(View.GONE);
                                    }
                                    //待评价气泡
                                    txtBubbleWaitToCommet.setVisibility(View.GONE);
                                    //可订购气泡
                                    if (!custInfo.getCanOrder()) {
                                        txtBubleCanOrder.setVisibility(View.GONE);
                                    } else {
                                        txtBubleCanOrder.setVisibility(View.VISIBLE);
                                    }

                                    // Customer info now exists, so the order-remind button gets
                                    // its real handler, which reads custInfo.
                                    reBindOrderRemindClickListener();
                                    //账户状态
                                    if (!(custInfo.getAcct_ctrl_stt()
                                            .equals("0"))) {
                                        // Only state "1" triggers an alert. Any open alert is
                                        // hidden first so this one is not stacked on it.
                                        // Confirming opens the account screen with isjiedong true,
                                        // and Cancel only closes the alert.
                                        if (custInfo.getAcct_ctrl_stt()
                                                .equals("1")) {
                                            DialogProvider.hideAlertDialog();
                                            DialogProvider
                                                    .alert(getActivity(),
                                                            "温馨提示：",
                                                            "由于您的电子账户长时间没有使用，已被冻结，请解冻后使用！",
                                                            "确定",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    DialogProvider
                                                                            .hideAlertDialog();
                                                                    Intent intent = new Intent();
                                                                    intent.setClass(getActivity(),
                                                                            KNanYueEAccountMainActivity.class);
                                                                    intent.putExtra("isjiedong", true);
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
                                    }
                                    if (custInfo.getCust_type()
                                            .equals("1")) {
                                    } else if (custInfo.getCust_type()
                                            .equals("2")) {
                                    }

                                    // Copies account and ordering fields from the response into
                                    // the shared user stub and stores it back, so other screens
                                    // read the updated cust_type and limits.
                                    KUserInfoStub userinfobean = KBaseApplication
                                            .getInstance().getUserInfoStub();
                                    userinfobean.setCust_type(custInfo
                                            .getCust_type());
                                    userinfobean.setPaymentlimit(custInfo
                                            .getPaymentlimit());
                                    userinfobean.setNx_withhold(custInfo
                                            .getNx_withhold());
                                    userinfobean.setIs_auto_pay(custInfo
                                            .getIs_auto_pay());
                                    userinfobean.setBinding_no(custInfo
                                            .getBinding_no());
                                    userinfobean.setXsm_code(custInfo
                                            .getXsm_code());
                                    userinfobean.setXms_msg(custInfo.getXms_msg());
                                    userinfobean.setCan_order(custInfo
                                            .getCan_order());
                                    userinfobean.setOrder_notice(custInfo
                                            .getOrder_notice());
                                    userinfobean.setFirst_loan(custInfo
                                            .getFirst_loan());
                                    KBaseApplication.getInstance().setUserInfoStub(
                                            userinfobean);

                                    // The child part fragment updates its notice UI only after the
                                    // stub above has been refreshed.
                                    fragment.setNoticeUI();

                                    // Ends any pull-to-refresh started in initUI. The progress bar
                                    // is hidden at the same point.
                                    refreshlayout.onLoadAll();
                                    DialogProvider.hideProgressBar();
                                    // 处理外部传入的授信/支付请求
                                    checkOpenSDk();



                                }
                            }

                            @Override
                            protected void handleBusinessLayerFailure(
                                    KBaseHttpResponseBean responseBean,
                                    String statusCode) {
                                super.handleBusinessLayerFailureToast(
                                        responseBean, statusCode);
                                txtAuthorizeAmt.setText("--");
                                txtCustLevel.setText("--");
                                refreshlayout.onLoadAll();
                                DialogProvider.hideProgressBar();
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                super.handleHttpLayerFailureToast(error, msg);
                                txtAuthorizeAmt.setText("--");
                                txtCustLevel.setText("--");
                                refreshlayout.onLoadAll();
                                DialogProvider.hideProgressBar();
                            }
                        });
    }

    /**
     * The countdown counter for the forced notice dialog. Each timer tick decrements it on the UI
     * thread, and nothing in the shown code sets it again.
     */
    int time = 5;

    /**
     * Fetches a single notice as command 105. A non-empty title with msg_type "1" shows a text
     * alert whose close button unlocks after a countdown. msg_type "2" shows a dialog that loads
     * the message as a URL in a WebView. Other types, or an empty title, show nothing.
     */
    private void loadNotice() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("random", new Random().nextInt(99999999));
        custInfoHttpHandler = KHttpClient
                .singleInstance().postData(
                        getActivity(),
                        105,
                        json.toJSONString(),
                        KBaseApplication.getInstance()
                                .getUserInfoStub(),
                        new KHttpCallBack() {

                            @Override
                            public void handleBusinessLayerSuccess(
                                    int command, KBaseHttpResponseBean result,
                                    boolean isReturnSuccess) {
                                if (isReturnSuccess
                                        && result.getRet_code().equals("0000")) {
                                    JSONObject obj;
                                    try {
                                        obj = new JSONObject(result
                                                .getContent());
                                        if (obj.optString("title") != null && obj.optString("title").length() > 0) {
                                            if (obj.optString("msg_type").equals("1")) {
                                                final Timer timer = new Timer();
                                                // The alert's right button is looked up by id, and
                                                // this view is the one the countdown relabels.
                                                final Button btn = (Button) DialogProvider.alertForNotice(getActivity(),
                                                        obj.optString("title"), obj.optString("message"), "确认")
                                                        .findViewById(R.id.btn_rigth);
                                                // The button cannot be clicked until the countdown
                                                // finishes.
                                                btn.setClickable(false);
                                                // Timer tasks run on a background thread, so each
                                                // tick is posted as message 1 to a Handler on the UI
                                                // thread, which alone changes the button. When time
                                                // reaches 0 the timer is cancelled, the label
                                                // becomes the close text and the button is enabled.
                                                // From 5, ticks at about 0, 1, 2, 3 and 4 seconds
                                                // show (4) to (1), then unlock.
                                                final Handler changeTitleHandler = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        switch (msg.what) {
                                                            case 1:
                                                                time--;
                                                                if (time == 0) {
                                                                    timer.cancel();
                                                                    btn.setText("关闭");
                                                                    btn.setClickable(true);
                                                                } else {
                                                                    btn.setText("(" + time + ")秒后可关闭");
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                };

                                                class Mytack extends TimerTask {
                                                    @Override
                                                    public void run() {
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        changeTitleHandler.sendMessage(msg);
                                                    }
                                                }

                                                // The first run comes after 1 ms and then one every
                                                // 1000 ms at a fixed rate.
                                                timer.scheduleAtFixedRate(new Mytack(), 1, 1000);
                                            } else if (obj.optString("msg_type").equals("2")) {
                                                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                                alertDialog.show();
                                                // 内容视图在show()之后设置
                                                Window window = alertDialog.getWindow();
                                                // The builder is given no content, and the custom
                                                // layout replaces the window content only after
                                                // show(). That way the dialog's own layout does not
                                                // overwrite it.
                                                window.setContentView(R.layout.k_myalertdialoglayout);
                                                WebView webview = (WebView) window.findViewById(R.id.webview);
                                                WebSettings webSettings = webview.getSettings();
                                                //设置里面的项目可以交互
                                                webSettings.setJavaScriptEnabled(true);
                                                // Returning true after loading the URL keeps link
                                                // navigation inside this WebView instead of handing
                                                // it to another app.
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
                                                // The message field is loaded as a URL, not shown as
                                                // text.
                                                webview.loadUrl(obj.optString("message"));
                                                DisplayMetrics dm = new DisplayMetrics();
                                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                                // Integer arithmetic sizes the dialog to 90% of the
                                                // width and 80% of the height. For example, a
                                                // 1080x1920 screen gives 972x1536.
                                                window.setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 8 / 10);
                                            }
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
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
     * Replaces the loading placeholder with a handler driven by custInfo.getIs_password(). A value
     * of "0" first asks for the payment password and verifies it with command 71. On success it
     * reloads the order window and then shows the remind dialog. Any other value shows the dialog
     * straight away.
     */
    private void reBindOrderRemindClickListener() {
        btnOrderRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (custInfo.getIs_password().equals("0")) {
                    DialogProvider.showPwdInputDiaolog(parent,
                            new PwdInputDialog.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick(String pwd) {
                                    DialogProvider.showProgressBar(getActivity());
                                    com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                                    json.put("password", pwd);
                                    // The password is sent in plain JSON under "password". Only a
                                    // "0000" response closes the password dialog and continues.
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
                                                                int command,
                                                                KBaseHttpResponseBean result,
                                                                boolean isReturnSuccess) {
                                                            DialogProvider
                                                                    .hideProgressBar();
                                                            if (isReturnSuccess
                                                                    && result
                                                                    .getRet_code()
                                                                    .equals("0000")) {
                                                                DialogProvider
                                                                        .hidePwdInputDialog();
                                                                refreshOrderDateTimeSpan();
                                                            }
                                                        }
                                                    });
                                }
                            }, new View.OnClickListener() {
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
     * Sends command 40 again, as in loadTobaccoCustInfo, but only replaces custInfo and updates
     * the can-order bubble before showing the remind dialog. The other views and the user stub are
     * left unchanged.
     */
    private void refreshOrderDateTimeSpan() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("random", new Random().nextInt(99999999));
        KHttpClient
                .singleInstance()
                .postData(
                        getActivity(),
                        40,
                        json.toJSONString(),
                        KBaseApplication.getInstance()
                                .getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(
                                    int command, KBaseHttpResponseBean result,
                                    boolean isReturnSuccess) {
                                if (isReturnSuccess
                                        && result.getRet_code().equals("0000")) {
                                    DialogProvider.hideProgressBar();
                                    // custInfo is replaced before showOrderRemindDialog runs, so
                                    // the dialog shows the newly returned order begin and end
                                    // times.
                                    custInfo = JSON
                                            .parseObject(
                                                    result.getContent(),
                                                    KTobaccoCustInfoResponseBean.class);

                                    //可订购气泡
                                    if (!custInfo.getCanOrder()) {
                                        txtBubleCanOrder.setVisibility(View.GONE);
                                    } else {
                                        txtBubleCanOrder.setVisibility(View.VISIBLE);
                                    }

                                    showOrderRemindDialog();
                                }
                            }
                        });
    }

    /**
     * Fills the dialog with the order window from custInfo. Its confirm button closes it and opens
     * the reservation screen.
     */
    private void showOrderRemindDialog() {
        OrderRemindDialog dialog = DialogProvider.showOrderRemindDialog(
                getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideOrderRemindDialog();
                        Intent intent = new Intent(getActivity(),
                                KTobaccoGoodsReserveActivity.class);
                        startActivity(intent);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideOrderRemindDialog();
                    }
                });
        dialog.setBeginOrderTime(custInfo.getOrder_begin_date_time());
        dialog.setEndOrderTime(custInfo.getOrder_end_date_time());
        // When ordering is closed, the go-to-order button is hidden and the cancel button is
        // relabelled as OK, so the dialog acts as a notice only.
        if (!custInfo.getCanOrder()) {
            dialog.setGotoOrderButtonVisibility(View.GONE);
            dialog.setCancelButtonText("确定");
        } else {
            dialog.setGotoOrderButtonVisibility(View.VISIBLE);
            dialog.setCancelButtonText("取消");
        }
    }

    /**
     * A missing user stub counts as not logged in. The method then shows a toast, opens the login
     * page and returns false, so callers only need to check the result.
     */
    private boolean checkLogin() {
        boolean result = true;
        if (KBaseApplication.getInstance().getUserInfoStub() == null) {
            result = false;
            Intent intent;
            intent = new Intent(getActivity(), KLoginPageActivity.class);
            Toast.makeText(getActivity(), "您还没有登录,请先登录",
                    Toast.LENGTH_SHORT).show();
            getActivity().startActivity(intent);
        }
        return result;
    }

    /**
     * Cancels the request held in custInfoHttpHandler, then every request tied to the activity.
     * Callbacks then do not touch views after the view is gone, though the cached root is kept for
     * reuse.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (custInfoHttpHandler != null) {
            custInfoHttpHandler.cancel();
        }
        KHttpClient.singleInstance().cancel(getActivity());
    }

    /**
     * Unregisters from EventBus, matching the single registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
