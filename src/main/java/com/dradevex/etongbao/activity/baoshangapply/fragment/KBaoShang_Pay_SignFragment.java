/*
 * First signing step: it fetches a receive number, loads the signing page built from it, and
 * passes the number on to KBaoShang_Pay_Sign1Fragment when the user agrees. onCreateView
 * configures the WebView and starts getSteps, which posts command 114 and stores "receive_no" from
 * the reply. getWeburl then posts command 139 with that number plus a loan amount and supplier
 * user name, and loads the returned "url". The amount and supplier come from temprequestbean when
 * ISTOBACCO is true and from orderinfo otherwise. One progress bar spans both requests and is
 * hidden by whichever callback ends the chain.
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
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequesContextBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KYoumktOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * 项目名称：e通宝 类描述：协议签约界面
 */
public class KBaoShang_Pay_SignFragment extends Fragment {


    /**
     * Host when it is a KWaitToPayOrderActivity; otherwise null, and mParent1 holds the host
     * instead.
     */
    private KWaitToPayOrderActivity mParent;
    private KETongbao_JumpMiddleActivity mParent1;
    /**
     * Root view inflated on the first onCreateView; later calls return this same view.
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
     * Must be checked before submit will navigate.
     */
    @ViewInject(R.id.agree)
    CheckBox cb;
    @ViewInject(R.id.submit)
    TextView submit;
    @ViewInject(R.id.next)
    Button next;


    KYoumktOrderListResponseBean.KYoumktOrderItem orderinfo;

    /**
     * Payment request info read from "argOrderPayInfo" in onCreate; getWeburl uses it only when
     * ISTOBACCO is true.
     */
    KNanYueOrderPayRequesContextBean temprequestbean;
    HttpHandler pictureGetTask;
    /**
     * Empty until the command 114 reply fills it. The submit handler forwards whatever value it
     * holds at click time, so agreeing before that reply passes an empty string.
     */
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
     * The instance is retained so mRoot survives recreation. argOrderPayInfo is read here once,
     * before any view exists.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        temprequestbean = (KNanYueOrderPayRequesContextBean) getArguments().getSerializable("argOrderPayInfo");
    }

    /**
     * On later calls the cached root goes through ViewUtil.detachFromParent and is returned. As a
     * result, EventBus registration, injection, listener setup and the request chain run only on
     * the first call.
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
        ViewUtils.inject(this, mRoot);
        title.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb.isChecked()) {
                    Toast.makeText(getActivity(), "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                    return;
                }

                KBaoShang_Pay_Sign1Fragment mFragment = new KBaoShang_Pay_Sign1Fragment();
                Bundle bundle = new Bundle();
                // Forwards the payment info, ISTOBACCO (false when absent) and the receive number.
                // The next fragment reads the number back with getString("receive_no").
                bundle.putSerializable("argOrderPayInfo", getArguments().getSerializable("argOrderPayInfo"));
                bundle.putBoolean("ISTOBACCO", getArguments().getBoolean("ISTOBACCO", false));
                bundle.putSerializable("receive_no", receive_no);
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
        // LOAD_NO_CACHE makes the signing page come from the network each time rather than from
        // the cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Starts the chain getSteps then getWeburl; the progress bar shown in getSteps is hidden
        // only in their callbacks.
        getSteps();

        // getWeburl reads orderinfo when ISTOBACCO is false, so this assignment must be in place
        // before the command 114 reply triggers getWeburl.
        if (!getArguments().getBoolean("ISTOBACCO", false))
            orderinfo = (KYoumktOrderListResponseBean.KYoumktOrderItem) getArguments().getSerializable("orderinfo");

        return mRoot;
    }


    /**
     * Posts command 139 with receive_no, loan_amount and supplier_tp_username, taking the last two
     * from a source chosen by ISTOBACCO. With ISTOBACCO true they are temprequestbean's getAmt()
     * and getCom_id(); with it false they are orderinfo's getAmt() and getCom_tp_id(). The
     * business-success callback hides the progress bar and, on ret_code "0000", loads the
     * content's "url" value. A content parse error shows a retry toast.
     */
    void getWeburl() {
        JSONObject json = new JSONObject();
        json.put("receive_no", receive_no);
        if (getArguments().getBoolean("ISTOBACCO", false)) {
            json.put("loan_amount", temprequestbean.getOrderPayRequestBean().getAmt());
            json.put("supplier_tp_username", temprequestbean.getOrderPayRequestBean().getCom_id());
        } else {
            json.put("loan_amount", orderinfo.getAmt());
            json.put("supplier_tp_username", orderinfo.getCom_tp_id());
        }
        KHttpClient.singleInstance().postData(getActivity(), 139, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    org.json.JSONObject contentJSON = null;
                    try {
                        contentJSON = new org.json.JSONObject(result.getContent());
                        ///获取合同地址成功
                        webview.loadUrl(contentJSON.optString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KBaoShang_Pay_SignFragment.this.getActivity(), "获取协议失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows a cancellable progress bar, then posts command 114 with fixed field values. On a
     * business-layer reply it reads "receive_no" from the content (optString gives an empty string
     * when the key is missing) and calls getWeburl, leaving the bar up for that second request. A
     * parse error or an HTTP-layer failure hides the bar and shows a retry toast.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        json.put("done_no", "0");
        json.put("is_last", "0");
        json.put("req_flag", "3");


        KHttpClient.singleInstance().postData(getActivity(), 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                    // Has to be stored before getWeburl runs, because getWeburl sends this field.
                    receive_no = obj.optString("receive_no");
                    getWeburl();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogProvider.hideProgressBar();
                    Toast.makeText(KBaoShang_Pay_SignFragment.this.getActivity(), "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_Pay_SignFragment.this.getActivity(), "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pairs with the single EventBus registration made on the first view creation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the page's JavaScript alerts in a native AlertDialog. OK confirms the JsResult and a
     * back-cancel cancels it, so the script resumes either way. Returning true stops the WebView
     * from showing its own dialog.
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
