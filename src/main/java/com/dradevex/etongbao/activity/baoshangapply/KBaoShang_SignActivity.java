/*
 * Shows an agreement page in a WebView and records the user's acceptance with two chained server
 * calls. onCreate binds the views, wires submit, sets up the WebView, and requests the page
 * address with command 126, whose fileData is loaded into the WebView. Submitting with the box
 * ticked sends command 125. A "0000" reply then sends command 114, and success there closes the
 * screen. Every request goes through the shared KHttpClient instance along with the application's
 * user info stub. Each callback hides the DialogProvider progress bar.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Random;

import org.json.JSONException;

public class KBaoShang_SignActivity extends KBaseActivity {
    /**
     * These fields are set by the view binder when ButterKnife.bind runs and nulled on unbind. Of
     * them, this class only reads cb, submit and webview.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_sign);
        // Must run after setContentView, because binding looks the ids up in the inflated layout.
        // Every bound field stays null until this line runs.
        ButterKnife.bind(this);
        // Starts unticked, so a tap on submit does nothing but show a toast until the user ticks
        // the box.
        cb.setChecked(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb.isChecked()) {
                    startapply();
                } else {
                    // If the box is unticked, a toast asks the user to read and agree to the
                    // terms, and no request is sent.
                    Toast.makeText(KBaoShang_SignActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                }
            }
        });
        // JavaScript is turned on so the agreement page's scripts can run. Their alert calls are
        // routed to MyWebChromeClient.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webview.setWebViewClient(new WebViewClient() {
            // Loads every clicked link inside this same WebView. Returning true stops the system
            // from handing the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            ;
        });
        // Called last, once the settings and clients are in place, so they apply to the page that
        // gets loaded.
        getWeburl();
    }

    /**
     * Replaces the page's JavaScript alert with a native dialog that has a single confirm button.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The JsResult has to be settled on both paths: confirm on the button, cancel when the
            // dialog is dismissed. Otherwise the page's script stays blocked waiting for the
            // alert.
            new AlertDialog.Builder(KBaoShang_SignActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();
            // Returning true tells the WebView that the alert is handled here, so it shows no
            // dialog of its own.
            return true;
        }
    }

    HttpHandler pictureGetTask;

    /**
     * Sends command 125 with the progress bar showing. Only a ret_code of "0000" goes on to
     * getSteps1. Any other code just hides the bar and leaves the screen open, so the user can
     * submit again.
     */
    void startapply() {
        DialogProvider.showProgressBar(KBaoShang_SignActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Backing out of the progress bar cancels the requests the shared client holds for
                // this activity.
                KHttpClient.singleInstance().cancel(KBaoShang_SignActivity.this);
            }
        });
        JSONObject requestJson = new JSONObject();
        Random random = new Random();
        // nextInt(99999999) returns a value from 0 to 99999998, for example 4821, which is sent as
        // the random field.
        int ranNum = random.nextInt(99999999);
        requestJson.put("random", ranNum);
        KHttpClient.singleInstance().postData(KBaoShang_SignActivity.this, 125, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Only the exact string "0000" counts as success here.
                if (result.getRet_code().equals("0000")) {
                    JSONObject jasonObject = JSON.parseObject(result.getContent());

                    getSteps1();


                }

            }
        });
    }






    /**
     * Reports the step with four fixed string fields through command 114. A false isReturnSuccess
     * and an HTTP-layer failure both show a retry toast and keep the screen open. Success shows a
     * done toast and finishes.
     */
    private void getSteps1() {
        JSONObject requestJson = new JSONObject();
        requestJson.put("oper_type", "2");
        requestJson.put("done_no", "2");
        requestJson.put("is_last", "0");
        requestJson.put("req_flag", "3");
        KHttpClient.singleInstance().postData(KBaoShang_SignActivity.this, 114, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // This checks isReturnSuccess rather than comparing ret_code, unlike the other two
                // callbacks.
                if (!isReturnSuccess) {
                    Toast.makeText(KBaoShang_SignActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KBaoShang_SignActivity.this, "签署完毕!", Toast.LENGTH_SHORT).show();
                // Ends the signing flow by closing this screen right after the toast is queued.
                finish();
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();

                Toast.makeText(KBaoShang_SignActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks command 126 for file type E0 with flag 2. On ret_code "0000" it loads the content's
     * fileData string as the WebView's address. Other codes only hide the progress bar.
     */
    void getWeburl(){
        DialogProvider.showProgressBar(KBaoShang_SignActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_SignActivity.this);
            }
        });
        JSONObject requestJson = new JSONObject();
        requestJson.put("file_type","E0");
        requestJson.put("flag", "2");
        KHttpClient.singleInstance().postData(KBaoShang_SignActivity.this, 126, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        // Parses with org.json here, where requests are built with fastjson. If
                        // the content is not valid JSON, the exception is caught and logged, and
                        // nothing is loaded.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result.getContent());
                        webview.loadUrl(jsonObject.optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
