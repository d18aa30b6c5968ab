/*
 * Hosts the main part of the screen: two child fragments placed into two containers, a notice bar
 * driven by the stored user info, and a web view whose link clicks open other activities. The root
 * view is inflated and injected once, then reused on later onCreateView calls, while onViewCreated
 * rebuilds the children and reloads the page each time. setNoticeUI decides which notice to show
 * and what a click on it does; the password branch ends in agreeRequestOrder, whose success
 * updates the shared user info. LoanFreshData forwards a refresh to both children, so it needs
 * onViewCreated to have run first.
 */
package com.dradevex.etongbao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KOrderEditeActivity;
import com.dradevex.etongbao.activity.KPushWebActivity;
import com.dradevex.etongbao.activity.KSettings_ConfirmActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.dradevex.etongbao.widget.PwdInputDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

//易通宝主界面： 包括菜单信息、宣传
public class KETongbaoMain_PartFragment extends Fragment {


    /**
     * Set in onViewCreated and refreshed through LoanFreshData; null until the view has been
     * created.
     */
    KWaitToPayOrderFragment1 fragment;
    KNanYueLoanListFragment1 fragment1;

    @ViewInject(R.id.noticelayout)
    private LinearLayout noticelayout;
    @ViewInject(R.id.noticecontent)
    private TextView noticecontent;
    @ViewInject(R.id.webview)
    private WebView webview;

    private View mRoot;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance, and so the cached mRoot and child fields, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached root through ViewUtil.detachFromParent instead of inflating again, so
        // EventBus registration and view injection happen only once per instance.
        if (mRoot != null) {
            // 防止每次切换Tab都会重新加载该Fragment
            return ViewUtil.detachFromParent(mRoot);
        } else {
            // 注册EventBus
            EventBus.getDefault().register(this);
            mRoot = inflater.inflate(R.layout.k_activity_etongbao_main_part, container, false);
            // Fills the @ViewInject fields from mRoot; every method touching noticelayout,
            // noticecontent or webview relies on this having run.
            ViewUtils.inject(this, mRoot);
            return mRoot;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the single register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void LoanFreshData(){
        fragment1.LoanFreshData();
        fragment.FreshData();
    }

    /**
     * The "1009" xsm_code check wins over can_order; for example a user with xsm_code "1009" and
     * can_order "1" gets the password notice, not the order notice.
     */
    public void setNoticeUI(){
        noticelayout.setVisibility(View.VISIBLE);

        final KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
        // A null xsm_code or can_order would throw here, so the user info stub must already hold
        // both values.
        if (userinfo.getXsm_code().equals("1009")) {
            noticelayout.setVisibility(View.VISIBLE);
            // Html.fromHtml renders markup in the message rather than showing tags as text.
            noticecontent.setText(Html.fromHtml(userinfo.getXms_msg()));
            noticelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Confirm passes the typed password to agreeRequestOrder; the dialog stays
                    // open until that request succeeds, while the cancel button closes it
                    // directly.
                    DialogProvider.showPwdInputDiaolog(getActivity(),
                            new PwdInputDialog.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick(String pwd) {
                                    agreeRequestOrder(pwd);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hidePwdInputDialog();
                                }
                            });
                }
            });

        }else if (userinfo.getCan_order().equals("1")) {
            noticelayout.setVisibility(View.VISIBLE);
            noticecontent.setText(Html.fromHtml(userinfo.getOrder_notice()));
            noticelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), KOrderEditeActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            noticelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // New child instances replace whatever the containers held, so each view creation starts
        // the children fresh.
        fragment = new KWaitToPayOrderFragment1();
        changeFragment(R.id.containerpart, fragment, false);

        fragment1 = new KNanYueLoanListFragment1();
        changeFragment(R.id.containerpart1, fragment1, false);
        // Sends lice_id, type, platform and the app version code; the version is -1 when
        // getVersionCode cannot read the package info.
        webview.loadUrl("http://www.portal-host.example/h5/activity/nav?lice_id=" + KBaseApplication.getInstance().getUserInfoStub().getLice_id()+"&type=1&platform=android&version="+getVersionCode());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is consumed by returning true, so the embedded page never
                // leaves its first URL: links containing "entrustment-payment" open
                // KSettings_ConfirmActivity, others open KPushWebActivity with the link in the
                // "url" extra, and a null URL is ignored.
                if (url != null) {
                    if (url.contains("entrustment-payment")) {
                        Intent intent = new Intent(getActivity(), KSettings_ConfirmActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), KPushWebActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {//会在WebView加载完成时回调
                super.onPageFinished(view, url);
                // Measuring with UNSPECIFIED and size 0 lets the web view take the height its
                // loaded content asks for.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                //重新测量
                webview.measure(w, h);
            }
        });
        webview.setVisibility(View.VISIBLE);
    }

    private int getVersionCode() {
        // Stays -1 if the package lookup throws.
        int versionCode = -1;
        try {
            PackageInfo pi=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage());
        }
        return versionCode;
    }

    public void changeFragment(int id, Fragment fragment, boolean isAddToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        // Unlike commit, this does not throw when state is already saved, though the change can
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Posts command 100 with the password, lice_id and function name; the progress bar is hidden
     * on both the accepted and the rejected path.
     */
    void agreeRequestOrder(final String pwd){
        JSONObject postJson = new JSONObject();
        postJson.put("password", pwd);
        postJson.put("lice_id", KBaseApplication.getInstance().getUserInfoStub().getLice_id());
        postJson.put("function", "relogin_xinshangmeng");

        KHttpClient.singleInstance().postData(getActivity(), 100, postJson,KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    try {
                        // The response content is itself JSON whose "content" field holds a second
                        // JSON string, so it is parsed twice before the inner ret_code is read.
                        org.json.JSONObject returnobj = new org.json.JSONObject(result.getContent());
                        org.json.JSONObject obj = new org.json.JSONObject(returnobj.getString("content"));
                        if(obj.getString("ret_code").equals("0000")){
                            DialogProvider.hidePwdInputDialog();
                            Toast.makeText(getActivity(), "设置成功！", Toast.LENGTH_LONG).show();

                            KUserInfoStub userinfobean = KBaseApplication.getInstance().getUserInfoStub();
                            // Writing "0000" back means a later setNoticeUI call no longer takes
                            // the "1009" branch and falls through to the can_order check.
                            userinfobean.setXsm_code("0000");
                            KBaseApplication.getInstance().setUserInfoStub(userinfobean);
                        }else{
                            // The dialog stays open here so the user can retry with another
                            // password.
                            Toast.makeText(getActivity(), obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body only logs; no message is shown and the dialog remains.
                        e.printStackTrace();
                    }
                }else{
                    DialogProvider.hideProgressBar();
                }
            }
        });




    }

}
