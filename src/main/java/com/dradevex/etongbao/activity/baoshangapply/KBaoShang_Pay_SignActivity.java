/*
 * Drives a signing step: it loads an agreement page into an embedded WebView, and once the user
 * ticks the consent box and presses submit, it posts the application and moves to
 * KBaoShang_ShouHuiActivity. On start, getSteps posts command 114 and stores the returned
 * receive_no, and its callback then calls getWeburl. getWeburl posts command 139 with receive_no
 * and the order's supplier id and amount, then loads the returned url. The receive_no and
 * orderinfo fields carry data between these calls, and one progress dialog stays open across both
 * requests until getWeburl's reply hides it.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KYoumktOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Random;

import org.json.JSONException;

public class KBaoShang_Pay_SignActivity extends KBaseActivity {
    @Bind(R.id.agree)
    CheckBox cb;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.next)
    Button next;
    @Bind(R.id.rl)
    RelativeLayout rl;
    @Bind(R.id.ll)
    LinearLayout ll;
    @Bind(R.id.ed_msg)
    EditText ed_msg;
    @Bind(R.id.xieyill)
    RelativeLayout xieyill;
    @Bind(R.id.webview)
    WebView webview;
    /**
     * Stays empty until getSteps' reply is parsed; getWeburl sends whatever value it holds when it
     * builds its request.
     */
    String receive_no = "";
    HttpHandler pictureGetTask;
    /**
     * The order passed in under the "orderinfo" extra; getWeburl reads its supplier id and amount,
     * so it has to be set before that request is built.
     */
    KYoumktOrderListResponseBean.KYoumktOrderItem orderinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_sign);
        // Must run after setContentView, since the binder looks views up in the inflated layout,
        // and before the listener below dereferences submit.
        ButterKnife.bind(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the consent box is not ticked, submit only shows a long toast asking the user
                // to read and accept the agreement, and no request is sent.
                if (!cb.isChecked()) {
                    Toast.makeText(KBaoShang_Pay_SignActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                } else {
                    startapply();
                }
            }
        });
        // JavaScript is on so the agreement page can run scripts, including alert() calls routed
        // to MyWebChromeClient; LOAD_NO_CACHE makes each load fetch the page fresh.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps every navigation
                // inside the embedded WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Starts the request chain that fills receive_no and loads the agreement; the next line
        // reads orderinfo from the intent extras, and getWeburl uses it.
        getSteps();
        // getExtras() returns null when the launching intent carried no extras, so callers have to
        // pass the "orderinfo" serializable.
        orderinfo=(KYoumktOrderListResponseBean.KYoumktOrderItem)getIntent().getExtras().getSerializable("orderinfo");
    }

    void startapply() {
        // Cancelling the progress dialog cancels the pending requests registered for this
        // activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KBaoShang_Pay_SignActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        // The only field posted is a random integer from 0 to 99,999,998, because nextInt's bound
        // is exclusive.
        json.put("random", new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(this, 125, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Only ret_code "0000" counts as success; any other code keeps the user on this
                // screen and shows a "submit failed, please retry" toast.
                if (result.getRet_code().equals("0000")) {
                    JSON.parseObject(result.getContent());
                    Intent intent = new Intent();
                    intent.putExtra("code", "");
                    intent.setClass(KBaoShang_Pay_SignActivity.this, KBaoShang_ShouHuiActivity.class);
                    // Opens the next step with an empty "code" extra, then closes this activity.
                    startActivityForResult(intent, 200);
                    finish();
                } else {
                    Toast.makeText(KBaoShang_Pay_SignActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends command 139 with receive_no plus the order's supplier id and loan amount. On a "0000"
     * reply it loads the content JSON's "url" value into the WebView, and optString gives "" when
     * that key is absent. A non-"0000" code or content that will not parse shows the same "failed
     * to get agreement" toast.
     */
    void getWeburl() {
        JSONObject json = new JSONObject();
        json.put("receive_no", receive_no);
        json.put("supplier_tp_username", orderinfo.getCom_tp_id());
        json.put("loan_amount", orderinfo.getAmt());
        KHttpClient.singleInstance().postData(this, 139, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
                        webview.loadUrl(contentJSON.optString("url"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KBaoShang_Pay_SignActivity.this, "获取协议失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(KBaoShang_Pay_SignActivity.this, "获取协议失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts command 114 with fixed flags: oper_type "1", done_no "0", is_last "0" and req_flag
     * "3". Any reply whose content parses as JSON stores receive_no and chains into getWeburl,
     * leaving the progress dialog open. Unparsable content or an HTTP-layer failure hides the
     * dialog and shows a "failed to get status" toast.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KBaoShang_Pay_SignActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("oper_type", "1");
        json.put("done_no", "0");
        json.put("is_last", "0");
        json.put("req_flag","3");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                try {
                    org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                    // optString yields "" if receive_no is missing, and getWeburl then sends that
                    // empty value.
                    receive_no = obj.optString("receive_no");
                    getWeburl();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogProvider.hideProgressBar();
                    Toast.makeText(KBaoShang_Pay_SignActivity.this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_Pay_SignActivity.this, "获取状态失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows each page alert() as a native dialog with a "tip" title and the page's message.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
            new AlertDialog.Builder(KBaoShang_Pay_SignActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The JsResult must be confirmed or cancelled to release the
                                    // page script waiting on alert(); OK confirms it, and
                                    // dismissing the dialog cancels it.
                                    result.confirm();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }
                            }).create().show();
            // Returning true tells the WebView the alert was handled here, so it shows no dialog
            // of its own.
            return true;
        }
    }
}
