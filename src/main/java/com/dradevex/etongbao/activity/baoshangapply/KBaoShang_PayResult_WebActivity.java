/*
 * Polls the server for a document link after payment and shows it in an in-app web view.
 * startCheckResult opens a progress dialog and schedules a Timer whose ticks are handed to a
 * main-thread Handler. Each tick posts command 142 with the intent's cn_num until a response
 * carries a bsloan_url, which is loaded into the web view. After five ticks without one, polling
 * stops and a retry alert starts a new cycle. finish and onDestroy both cancel the timer, so no
 * ticks run after the screen closes.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class KBaoShang_PayResult_WebActivity extends KBaseActivity {
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.webview)
    WebView webview;
    HttpHandler pictureGetTask;
    /**
     * A cancelled Timer cannot be scheduled again, so startCheckResult assigns a fresh one for
     * each cycle.
     */
    Timer timer = new Timer();
    /**
     * Counts ticks in the current polling cycle; reset to 0 whenever a cycle starts.
     */
    int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_checkresult);
        ButterKnife.bind(this);
        times = 0;
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);//设置支持JS

        webview.setWebChromeClient(new MyWebChromeClient());//处理JS弹窗
        // With caching off, each load of the link fetches current content.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);
                // 相应完成返回true
                return true;
            }
        });

        startCheckResult();

    }

    @Override
    public void finish() {
        // Stops polling before closing, so no tick posts a request or shows an alert for a
        // finishing activity.
        timer.cancel();

        super.finish();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    void startCheckResult() {

        DialogProvider.showProgressBar(this, "确认成功，正在生成相关单据，请耐心等待", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(KBaoShang_PayResult_WebActivity.this);
            }
        });

        timer = new Timer();
        times = 0;
        // Timer tasks run on a background thread; each tick goes through this Handler, created on
        // the main thread, so the callback can touch dialogs and the web view.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                times++;
                // Ticks fire at 1, 11, 21, 31 and 41 seconds; the first four post a request and
                // the fifth gives up, so a cycle waits about 41 seconds before offering a retry.
                if (times == 5) {
                    DialogProvider.hideProgressBar();
                    timer.cancel();
                    DialogProvider.alert(KBaoShang_PayResult_WebActivity.this, "温馨提示:", "等待超时，请点击重试", "重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogProvider.hideAlertDialog();
                            // Retrying starts a whole new cycle, with a new Timer and times reset
                            // to 0.
                            startCheckResult();
                        }
                    });


                } else {
                    JSONObject requestJson = new JSONObject();

                    requestJson.put("cn_num", getIntent().getExtras().getString("cn_num"));

                    KHttpClient.singleInstance().postData(KBaoShang_PayResult_WebActivity.this, 142, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(int i, KBaseHttpResponseBean kBaseHttpResponseBean, boolean b) {
                            // Only a successful response with ret_code "0000" is examined; any
                            // other outcome is ignored and the next tick asks again.
                            if (b && kBaseHttpResponseBean.getRet_code().equals("0000")) {

                                try {


                                    org.json.JSONObject jobj = new org.json.JSONObject(kBaseHttpResponseBean.getContent());
                                    // optString returns an empty string for a missing key, so this
                                    // length check also covers an absent link; a value of five
                                    // characters or fewer keeps polling.
                                    if (jobj.optString("bsloan_url").length() > 5) {

                                        // Stopping the timer first means no further request is
                                        // sent once a link has arrived.
                                        timer.cancel();
                                        DialogProvider.hideProgressBar();

                                        webview.loadUrl(jobj.optString("bsloan_url"));


                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        }
                    });


                }
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // The first tick comes after 1 second, then one every 10 seconds.
        timer.schedule(task, 1000, 10000);
    }

    /**
     * Shows a page's alert() as a native dialog. Returning true tells the WebView the alert is
     * handled here, and the JsResult must then be confirmed or cancelled for the page's script to
     * go on.
     */
    final class MyWebChromeClient extends WebChromeClient {


        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(KBaoShang_PayResult_WebActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }
    }


}
