/*
 * Drives the contract-signing step of an application: it shows an agreement in three switchable
 * tabs and lets the user go on to signing only after ticking the consent box. onCreate binds the
 * views, configures the WebView, requests the agreement address that feeds the PDF tab, and opens
 * tab one. Tabs two and three fetch their content afresh each time changeTab selects them.
 * Submitting opens KMyXinYong_Sign_WebActivity for a result. A result code of 100 coming back
 * reports the step to the server through getSteps, which finishes the activity with result 200
 * once the user confirms.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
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

import com.alibaba.fastjson.JSONObject;
import com.github.barteksc.pdfviewer.PDFView;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.KMyXinYong_Sign_WebActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import me.xiaopan.sketch.SketchImageView;

import org.json.JSONException;

//申请流程---》签订合同
public class KHuiJinSuo_SignActivity extends KBaseActivity {
    /**
     * Consent checkbox; the submit handler goes on to signing only while it is checked.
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
    @Bind(R.id.protv1)
    TextView protv1;
    @Bind(R.id.protv2)
    TextView protv2;
    @Bind(R.id.protv3)
    TextView protv3;
    @Bind(R.id.pdfView)
    PDFView pdfView;
    @Bind(R.id.tophide)
    LinearLayoutCompat tophide;
    @Bind(R.id.photo_view)
    SketchImageView photo_view;


    /**
     * Handle for the download most recently started by showPdf; each call replaces it.
     */
    HttpHandler pictureGetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_huijinsuo_sign);
        ButterKnife.bind(this);
        protv1.setSelected(true);

        // Lets the user pinch-zoom the image that tab two downloads into this view.
        photo_view.setZoomEnabled(true);

        // Without the tick, a toast asks the user to read and accept the agreement, and no signing
        // page is opened.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb.isChecked()) {
                    checkzhengxin();
                    return;
                }
                Toast.makeText(KHuiJinSuo_SignActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
            }
        });

        WebSettings webSettings = webview.getSettings();
        // JavaScript is needed by the page getWeburl loads, and caching is turned off below so
        // that page is fetched fresh on each load.
        webSettings.setJavaScriptEnabled(true);//支持JS
        // The custom chrome client swaps the page's JavaScript alerts for an app dialog.
        webview.setWebChromeClient(new MyWebChromeClient());
        // 设置setWebChromeClient对象
        webview.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        // Loading the URL here and returning true keeps every link navigation inside this WebView
        // instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Starts the agreement request now, because changeTab(1) only makes pdfView visible and
        // never loads anything into it.
        getHuiJinSuoPro();


        protv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        protv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });

        protv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);
            }
        });

        // Opening on tab one runs the same reset as a click, leaving only pdfView visible and
        // protv1 selected.
        changeTab(1);
    }

    /**
     * Clears all three selections and hides all three content views first, then selects one tab
     * and shows its view, so exactly one view is visible for positions 1 to 3. Any other position
     * leaves everything hidden and unselected. Tab one relies on the PDF loaded from onCreate,
     * while tabs two and three start a new request on every selection.
     */
    void changeTab(int position) {
        protv1.setSelected(false);
        protv2.setSelected(false);
        protv3.setSelected(false);
        pdfView.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        photo_view.setVisibility(View.GONE);
        switch (position) {
            case 1:
                protv1.setSelected(true);
                pdfView.setVisibility(View.VISIBLE);
                break;
            case 2:
                protv2.setSelected(true);
                photo_view.setVisibility(View.VISIBLE);
                showPdf();
                break;
            case 3:
                protv3.setSelected(true);
                webview.setVisibility(View.VISIBLE);
                getWeburl();
                break;
            default:
                break;

        }
    }

    /**
     * Downloads a file from the agreement servlet into the app's private files directory and shows
     * it in photo_view as an image. The file name is the current time in whole seconds plus
     * sign.jpg, so 1234567890123 ms gives 1234567890sign.jpg.
     */
    void showPdf() {
        File filesDir = getFilesDir();
        long time = (System.currentTimeMillis()) / 1000;
        String str = String.valueOf(time);
        File picFile = new File(filesDir, str + "sign.jpg");
        RequestParams params = new RequestParams();
        // The query identifies the user by tp_id, asks for template 1000 and names the servlet
        // method getAgreeFile.
        params.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        params.addQueryStringParameter("templ_no", "1000");
        params.addQueryStringParameter("method", "getAgreeFile");
        final String path = picFile.toString();
        pictureGetTask = KHttpClient.singleInstance().download(this,
                "http://app.example/mbx/tSignServlet?",
                path, params, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // 下载成功
                        String url = responseInfo.result.getPath();
                        DialogProvider.hideProgressBar();
                        LogUtils.e(url);
                        File file = new File(url);
                        // The image is shown only if a file exists at the reported path; otherwise
                        // photo_view stays blank with no message.
                        if (file.exists()) {
                            photo_view.displayImage("file://" + url);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KHuiJinSuo_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts command 126 with file_type E0 and flag 2, then loads the fileData field of the reply
     * content into the WebView as a URL. A reply code other than 0000 is ignored silently, and
     * content that fails to parse only prints the exception.
     */
    void getWeburl() {
        JSONObject obj = new JSONObject();
        obj.put("file_type", "E0");
        obj.put("flag", "2");
        KHttpClient.singleInstance().postData(KHuiJinSuo_SignActivity.this,
                126, obj.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean responseBean, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (responseBean.getRet_code().equals("0000")) {
                            try {
                                org.json.JSONObject json = new org.json.JSONObject(responseBean.getContent());
                                webview.loadUrl(json.optString("fileData"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 获取协议文件地址并下载显示
    void getHuiJinSuoPro() {
        // Command 145 with proType 1 returns the agreement's proUrl. That address is then
        // downloaded to a file in the files directory and opened in pdfView, so the PDF tab gets
        // content only if both steps succeed.
        JSONObject obj = new JSONObject();
        obj.put("proType", "1");
        KHttpClient.singleInstance().postData(KHuiJinSuo_SignActivity.this,
                145, obj.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean responseBean, boolean isReturnSuccess) {
                        if (responseBean.getRet_code().equals("0000")) {
                            try {
                                org.json.JSONObject json = new org.json.JSONObject(responseBean.getContent());
                                File filesDir = KHuiJinSuo_SignActivity.this.getFilesDir();
                                long time = (System.currentTimeMillis()) / 1000;
                                String str = String.valueOf(time);
                                // Same naming as showPdf: the time in whole seconds followed by
                                // sign.jpg.
                                File picFile = new File(filesDir, str + "sign.jpg");
                                final RequestParams params = new RequestParams();
                                KHttpClient.singleInstance().download(KHuiJinSuo_SignActivity.this, json.optString("proUrl"), picFile.toString(), params, new RequestCallBack<File>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        // 下载成功
                                        String url = responseInfo.result.getPath();
                                        DialogProvider.hideProgressBar();
                                        LogUtils.e(url);
                                        File file = new File(url);
                                        if (file.exists()) {
                                            // Opens at page 0 with vertical swiping and double-tap
                                            // zoom; if the file is missing, pdfView stays empty.
                                            pdfView.fromFile(file)
                                                    .enableSwipe(true)
                                                    .swipeHorizontal(false)
                                                    .enableDoubletap(true)
                                                    .defaultPage(0).load();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        DialogProvider.hideProgressBar();
                                        Toast.makeText(KHuiJinSuo_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(KHuiJinSuo_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so any child activity returning 100
        // triggers completion: rl is shown, ll and xieyill are hidden, and the step is reported.
        // Any other code leaves the screen unchanged.
        switch (resultCode) {
            case 100:
                rl.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                xieyill.setVisibility(View.GONE);
                getSteps();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the signing web page with an empty code extra under request code 200; its answer comes
     * back through onActivityResult.
     */
    void sendmessage() {
        Intent intent = new Intent();
        intent.putExtra("code", "");
        intent.setClass(KHuiJinSuo_SignActivity.this, KMyXinYong_Sign_WebActivity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * Only forwards to sendmessage; the submit handler reaches the signing page through here.
     */
    void checkzhengxin() {
        sendmessage();
    }

    /**
     * Reports step completion with command 114 (oper_type 2, done_no 6, is_last 1, req_flag 2)
     * behind a progress dialog. Cancelling the dialog cancels this activity's pending requests.
     * Both failure paths hide the dialog and show a retry toast, leaving the activity open.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_SignActivity.this);
            }
        });
        JSONObject obj = new JSONObject();
        obj.put("oper_type", "2");
        obj.put("done_no", "6");
        obj.put("is_last", "1");
        obj.put("req_flag", "2");
        KHttpClient
                .singleInstance()
                .postData(
                        KHuiJinSuo_SignActivity.this,
                        114,
                        obj.toJSONString(),
                        KBaseApplication.getInstance().getUserInfoStub(),
                        new KHttpCallBack() {
                            @Override
                            public void handleBusinessLayerSuccess(
                                    int command,
                                    KBaseHttpResponseBean responseBean,
                                    boolean isReturnSuccess) {
                                DialogProvider.hideProgressBar();
                                if (!responseBean.getRet_code().equals("0000")) {
                                    Toast.makeText(KHuiJinSuo_SignActivity.this,
                                            "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Shown only for a "0000" reply. It finishes the activity once the
                                // user confirms.
                                DialogProvider
                                        .alert(KHuiJinSuo_SignActivity.this,
                                                "温馨提示：",
                                                "申请资料录入完毕，请耐心等待审核结果...",
                                                "确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Result 200 tells the calling activity this step
                                                        // finished before the activity closes.
                                                        KHuiJinSuo_SignActivity.this.setResult(200);
                                                        finish();
                                                    }
                                                });
                            }

                            @Override
                            protected void handleHttpLayerFailure(
                                    HttpException error, String msg) {
                                DialogProvider.hideProgressBar();
                                Toast.makeText(KHuiJinSuo_SignActivity.this,
                                        "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Replaces the page's JavaScript alert with a native dialog, and returning true keeps the
     * WebView from showing its own. The JsResult is settled on both paths, confirm on OK and
     * cancel when the dialog is dismissed, because the page's script stays blocked until one of
     * them is called.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(KHuiJinSuo_SignActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            result.cancel();
                        }
                    })
                    .setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            }).create().show();
            return true;
        }

    }
}
