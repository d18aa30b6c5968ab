/*
 * Runs an agreement-signing screen that shows the agreement in three forms: a PDF loaded at start,
 * an image fetched from the second tab and an HTML page fetched from the third tab. After that it
 * drives a confirmation chain. Tapping submit with the agree box ticked posts command 125; on
 * success, command 122 sends an SMS code, and the next button passes the typed code to
 * KMyXinYong_Sign_WebActivity with request code 200. When that activity returns result code 100,
 * command 114 records the step and the screen finishes. Every request goes through the shared
 * KHttpClient singleton keyed to this activity, so cancelling a progress dialog stops that
 * activity's requests.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import com.alibaba.fastjson.JSON;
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
import java.util.Random;

import me.xiaopan.sketch.SketchImageView;

import org.json.JSONException;

/**
 * 电子协议签署：协议预览、短信验证与签署
 */
public class KHuiJinSuo_NongXin_SignActivity extends KBaseActivity {

    /**
     * Holds the handle of the latest image download started by showPdf; each tap on the second tab
     * overwrites it with a new handle.
     */
    HttpHandler pictureGetTask;

    /**
     * Consent box that gates submit: the confirmation chain starts only while it is checked.
     */
    @Bind(R.id.agree)
    CheckBox cb;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.next)
    Button next;
    /**
     * Swapped with ll: hidden once the SMS code is sent, and shown again when signing returns
     * result code 100.
     */
    @Bind(R.id.rl)
    RelativeLayout rl;
    /**
     * SMS-code entry panel, made visible only after command 122 succeeds.
     */
    @Bind(R.id.ll)
    LinearLayout ll;
    @Bind(R.id.ed_msg)
    EditText ed_msg;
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
    /**
     * Hidden together with rl when the SMS panel appears, and never shown again by this code.
     */
    @Bind(R.id.tophide)
    LinearLayoutCompat tophide;

    //显示图片
    @Bind(R.id.photo_view)
    SketchImageView photo_view;

    /**
     * Binding must follow setContentView, because the binder looks up ids in the inflated layout
     * and every listener below dereferences the bound fields. The PDF download starts here, and
     * changeTab(1) at the end makes it the visible tab. The image and HTML forms are fetched only
     * when their tab is tapped, and fetched again on every tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_huijinsuo_nongxin_sign);
        ButterKnife.bind(this);
        protv1.setSelected(true);
        photo_view.setZoomEnabled(true);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb.isChecked())
                    Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "请阅读并同意协议内容",Toast.LENGTH_LONG).show();
                else
                    checkzhengxin();
            }
        });

        // JavaScript is enabled so the HTML agreement can run scripts, and the page's alert()
        // calls are routed to MyWebChromeClient, which shows them as native dialogs.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());

        //取消WebView缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading the URL into the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        getHuiJinSuoPro();

        protv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);//pdf
            }
        });
        protv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);//jpg
                showPdf();
            }
        });
        protv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);//HTML格式的协议
                getWeburl();
            }
        });
        changeTab(1);
    }

    /**
     * Clears all three tab labels and hides all three viewers before selecting one, so tags 1 to 3
     * leave exactly one viewer visible, and any other tag leaves all of them hidden with no tab
     * selected. For example, changeTab(2) selects protv2 and shows photo_view, while pdfView and
     * webview stay gone.
     */
    void changeTab(int tag) {
        protv1.setSelected(false);
        protv2.setSelected(false);
        protv3.setSelected(false);
        pdfView.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        photo_view.setVisibility(View.GONE);
        switch (tag) {
            case 1:
                protv1.setSelected(true);
                pdfView.setVisibility(View.VISIBLE);
                break;
            case 2:
                protv2.setSelected(true);
                photo_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                protv3.setSelected(true);
                webview.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

    }

    /**
     * Downloads the agreement file into the public Downloads folder under a name made of the
     * current epoch seconds plus "sign.jpg"; a clock of 1700000000123 ms gives 1700000000sign.jpg.
     * Two taps within the same second therefore target the same file name. The query carries the
     * user's tp id, template number and method name, and the result is shown as an image rather
     * than in pdfView.
     */
    void showPdf() {
        File sdCardDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        long timems = System.currentTimeMillis() / 1000;
        String timeStr = String.valueOf(timems);
        File sdFile = new File(sdCardDir, timeStr + "sign.jpg");
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        param.addQueryStringParameter("templ_no", "1000");
        param.addQueryStringParameter("method", "getAgreeFile");
        String target = sdFile.toString();

        pictureGetTask = KHttpClient.singleInstance().download(this,
                "http://sign.example/mbx/tSignServlet?", target, param, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String path = responseInfo.result.getPath();
                        DialogProvider.hideProgressBar();
                        LogUtils.e(path);
                        File pdfFile = new File(path);
                        if (pdfFile.exists()) {
                            photo_view.displayImage("file://" + path);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();

                    }
                });
    }

    /**
     * Posts command 126 with a file type and flag, and on return code "0000" loads the URL found
     * in the content's fileData field into the WebView. If fileData is missing, optString yields
     * an empty string. Parse errors are only printed, and any other return code is ignored without
     * a message.
     */
    void getWeburl() {

        JSONObject object = new JSONObject();
        object.put("file_type", "E0");
        object.put("flag", "2");

        KHttpClient.singleInstance().postData(this, 126, object.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result.getContent());
                        webview.loadUrl(object.optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Loads in two stages. Command 145 with proType "3" returns content whose proUrl field gives
     * the PDF address. That file is then downloaded into Downloads as the epoch seconds plus
     * "sign.pdf", with empty request parameters. A return code other than "0000" starts no
     * download and shows nothing.
     */
    void getHuiJinSuoPro() {

        JSONObject object = new JSONObject();
        object.put("proType", "3");

        KHttpClient.singleInstance().postData(this, 145, object.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result.getContent());
                        File sdCardDir = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        long timems = System.currentTimeMillis() / 1000;
                        String timeStr = String.valueOf(timems);
                        File sdFile = new File(sdCardDir, timeStr + "sign.pdf");
                        RequestParams param = new RequestParams();
                        KHttpClient.singleInstance().download(KHuiJinSuo_NongXin_SignActivity.this,
                                object.optString("proUrl"),
                                sdFile.toString(), param, new RequestCallBack<File>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        String path = responseInfo.result.getPath();
                                        DialogProvider.hideProgressBar();
                                        LogUtils.e(path);
                                        File pdfFile = new File(path);
                                        if (pdfFile.exists()) {
                                            // Opens the downloaded file at its first page, with
                                            // vertical swiping and double-tap zoom enabled.
                                            pdfView.fromFile(pdfFile)
                                                    .enableSwipe(true)
                                                    .swipeHorizontal(false)
                                                    .enableDoubletap(true)
                                                    .defaultPage(0)
                                                    .load();
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        DialogProvider.hideProgressBar();
                                        Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();

                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Shows a progress dialog whose cancellation cancels this activity's requests, then posts
     * command 122 with the user's tpId. Only after the code is sent does the layout switch from rl
     * to the SMS panel ll, and only then does next get its listener, so next does nothing before a
     * successful send.
     */
    void sendmessage() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_SignActivity.this);
            }
        });
        JSONObject object1 = new JSONObject();
        object1.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        KHttpClient.singleInstance().postData(this, 122, object1.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (!result.getRet_code().equals("0000")) {
                    Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "短信验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                rl.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                tophide.setVisibility(View.GONE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field blocks navigation. Any non-empty text is passed on
                        // unchecked as the "code" extra, and the outcome comes back through
                        // onActivityResult.
                        if (ed_msg.getText().toString().length() == 0) {
                            Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "请输入短信验证码",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("code", ed_msg.getText().toString());
                            intent.setClass(KHuiJinSuo_NongXin_SignActivity.this, KMyXinYong_Sign_WebActivity.class);
                            startActivityForResult(intent, 200);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reacts only to result code 100, whatever the request code was: it restores rl, hides the SMS
     * panel and the agreement area, then records the step through getSteps. Any other result, such
     * as the cancel code from a back press, leaves the SMS panel visible so the code can be
     * entered again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            rl.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            xieyill.setVisibility(View.GONE);
            getSteps();
        }
    }

    @Bind(R.id.xieyill)
    RelativeLayout xieyill;

    /**
     * Reached only from submit while the box is checked. It posts command 125 with reqFlag "2",
     * and on "0000" chains straight into sendmessage, which opens its own progress dialog. Any
     * other code just closes the dialog without a message.
     */
    void checkzhengxin() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_SignActivity.this);
            }
        });
        JSONObject object = new JSONObject();
        new Random();
        object.put("reqFlag", "2");
        KHttpClient.singleInstance().postData(this, 125, object.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    JSON.parseObject(result.getContent());
                    sendmessage();
                }
            }
        });
    }


    /**
     * Posts command 114, which marks step "5" with the given oper_type, is_last and req_flag
     * values. Success shows a completion toast and finishes the activity. A business error code
     * and an HTTP-layer failure both hide the dialog and show the same retry message, and the
     * screen stays open.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_SignActivity.this);
            }
        });
        JSONObject object = new JSONObject();
        object.put("oper_type", "2");
        object.put("done_no", "5");
        object.put("is_last", "0");
        object.put("req_flag", "2");
        KHttpClient.singleInstance().postData(this, 114, object.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result,
                                                   boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (!result.getRet_code().equals("0000")) {
                    Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "签署完毕!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KHuiJinSuo_NongXin_SignActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Replaces the WebView's default handling of JavaScript alerts for the HTML agreement tab.
     */
    final class MyWebChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView this alert is handled here. The page's script then
         * waits until result.confirm() or result.cancel() is called, which is why both the OK
         * button and cancelling the dialog must resolve it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //在这里定义自己的提示框
            new AlertDialog.Builder(KHuiJinSuo_NongXin_SignActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            result.cancel();
                        }
                    })
                    .create().show();
            return true;
        }
    }


}
