/*
 * Shows the agreement document for a receive number passed in by the previous signing step, and
 * moves on to order payment once the user agrees. onCreateView builds the view once, configures
 * the WebView and calls getWeburl. getWeburl posts command 126 and loads the returned "fileData"
 * address into the WebView. The submit button requires the agree checkbox, then passes
 * "argOrderPayInfo" and "ISTOBACCO" from this fragment's arguments to a new
 * KNayYueOrderPayFragment through whichever host activity onAttach recorded. Because the instance
 * is retained, mRoot outlives activity recreation and a recreated activity gets the same view back
 * without a new request.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KETongbao_JumpMiddleActivity;
import com.dradevex.etongbao.activity.KWaitToPayOrderActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KYoumktOrderListResponseBean;
import com.dradevex.etongbao.fragment.KNayYueOrderPayFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * 项目名称：e通宝 类描述：协议签约界面
 */
public class KBaoShang_Pay_Sign1Fragment extends Fragment {


    /**
     * Host when it is a KWaitToPayOrderActivity; otherwise null, and mParent1 holds the host
     * instead.
     */
    private KWaitToPayOrderActivity mParent;
    private KETongbao_JumpMiddleActivity mParent1;
    /**
     * Root view inflated on the first onCreateView; later calls return this same view instead of
     * inflating again.
     */
    private View mRoot;

    @ViewInject(R.id.xieyill)
    RelativeLayout xieyill;
    @ViewInject(R.id.rl)
    RelativeLayout rl;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.ed_msg)
    EditText ed_msg;
    /**
     * Must be checked before submit will navigate; otherwise a toast asks the user to read and
     * agree first.
     */
    @ViewInject(R.id.agree)
    CheckBox cb;
    @ViewInject(R.id.submit)
    TextView submit;
    @ViewInject(R.id.next)
    Button next;


    KYoumktOrderListResponseBean.KYoumktOrderItem orderinfo;

    HttpHandler pictureGetTask;
    String receive_no = "";

    /**
     * Tries the first host type and falls back to the second on ClassCastException, so one of
     * mParent and mParent1 is set. A host of neither type makes the second cast throw.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mParent = (KWaitToPayOrderActivity) activity;
        } catch (ClassCastException e) {
            mParent1 = (KETongbao_JumpMiddleActivity) activity;
        }
    }

    /**
     * Retaining the instance lets mRoot outlive activity recreation, which onCreateView relies on
     * to skip rebuilding the page.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * On later calls the cached root goes through ViewUtil.detachFromParent and is returned. As a
     * result, EventBus registration, injection, listener setup and the agreement request run only
     * on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRoot != null) {
            //如果已经初始化了布局，就不必再重复加载
            return ViewUtil.detachFromParent(mRoot);
        }
        EventBus.getDefault().register(this);
        mRoot = inflater.inflate(R.layout.k_activity_baoshang_sign, container, false);
        // Injection must follow inflation, because the annotated fields stay null until it fills
        // them from mRoot.
        ViewUtils.inject(this, mRoot);
        title.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                    return;
                }

                KNayYueOrderPayFragment mFragment = new KNayYueOrderPayFragment();
                Bundle bundle = new Bundle();
                // Payment info and the ISTOBACCO flag are forwarded unchanged; ISTOBACCO defaults
                // to false when the argument is absent.
                bundle.putSerializable("argOrderPayInfo", getArguments().getSerializable("argOrderPayInfo"));
                bundle.putBoolean("ISTOBACCO", getArguments().getBoolean("ISTOBACCO", false));
                mFragment.setArguments(bundle);
                // mParent is null exactly when onAttach fell back to the second host type.
                if (mParent == null) {
                    mParent1.changeFragment(mFragment, true);
                } else {
                    mParent.changeFragment(mFragment, true);
                }
            }
        });


        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        // LOAD_NO_CACHE makes the agreement page come from the network each time rather than from
        // the cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        getWeburl();

        if (!getArguments().getBoolean("ISTOBACCO", false))
            orderinfo = (KYoumktOrderListResponseBean.KYoumktOrderItem) getArguments().getSerializable("orderinfo");

        return mRoot;
    }

    /**
     * Pairs with the registration in onCreateView, which runs once per retained instance, so a
     * single unregister here matches it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Shows a cancellable progress bar; cancelling it aborts the requests tied to the activity. It
     * then posts the receive number as "receiveno" under command 126. Only the business-success
     * callback is overridden here. That callback hides the bar and, when ret_code is "0000",
     * parses the content and loads its "fileData" value. A content parse error shows a retry
     * toast, and any other ret_code loads nothing.
     */
    void getWeburl() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        JSONObject json = new JSONObject();
        json.put("file_type", "J0");
        json.put("flag", "2");
        // The argument key is "receive_no", which KBaoShang_Pay_SignFragment fills when it opens
        // this fragment.
        json.put("receiveno", getArguments().getString("receive_no"));
        KHttpClient.singleInstance().postData(getActivity(), 126, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    org.json.JSONObject contentJSON = null;
                    try {
                        contentJSON = new org.json.JSONObject(result.getContent());
                        ///获取合同地址成功
                        webview.loadUrl(contentJSON.optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "获取协议失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * Shows the page's JavaScript alerts in a native AlertDialog carrying the page's message. OK
     * confirms the JsResult and a back-cancel cancels it, so the page's script resumes either way.
     * Returning true tells the WebView the alert is handled, so it shows no dialog of its own.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle("提示");
            b.setMessage(message);
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            b.create().show();
            return true;
        }
    }

}
