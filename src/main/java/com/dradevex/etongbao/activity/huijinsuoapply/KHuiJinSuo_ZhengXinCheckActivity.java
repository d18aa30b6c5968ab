/*
 * Shows agreement documents in three switchable viewers, collects the user's consent, and moves
 * the application on to photo upload. onCreate binds the views and configures the WebView, then
 * starts three independent requests. getWeburl fills the web view, and getHuiJinSuoPro1 and
 * getHuiJinSuoPro each fetch a document URL and download it into one PDF viewer. changeTab decides
 * which viewer is visible. A second path sends an SMS code, launches a signing screen, and on
 * result code 100 reports the completed step through getSteps before closing.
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
 * All screen state lives in the bound views: changeTab alone switches the document viewers, while
 * rl, ll, xieyill and tophide are shown or hidden as the SMS and signing steps advance.
 */
public class KHuiJinSuo_ZhengXinCheckActivity extends KBaseActivity {
    @Bind(R.id.pdfView)
    PDFView pdfView;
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
    @Bind(R.id.pdfView1)
    PDFView pdfView1;
    @Bind(R.id.tophide)
    LinearLayoutCompat tophide;

    @Bind(R.id.photo_view)
    SketchImageView photo_view;

    /**
     * Set by showPdf to the handle KHttpClient returns for its download.
     */
    HttpHandler pictureGetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks each view up in it
        // and fails on a missing id.
        setContentView(R.layout.k_activity_huijinsuo_zhengxincheck);
        ButterKnife.bind(this);
        // Marks the first tab as selected at start without touching any viewer's visibility, so
        // what shows first depends on the layout.
        protv1.setSelected(true);
        photo_view.setZoomEnabled(true);
        // Submit goes on to checkzhengxin only when the agree box is checked; otherwise a long
        // toast asks the user to agree, and nothing is sent.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb.isChecked()) {
                    Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                } else {
                    checkzhengxin();
                }
            }
        });
        // JavaScript is enabled, and MyWebChromeClient turns the page's alert() calls into native
        // dialogs; LOAD_NO_CACHE makes each load fetch fresh content instead of using the cache.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Loading the URL into the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The three requests start one after another without waiting for each other, and each
        // callback fills only its own viewer (webview, pdfView1, pdfView), so the order in which
        // they finish does not matter.
        getWeburl();

        getHuiJinSuoPro1();
        getHuiJinSuoPro();
        // Tab mapping: 1 shows webview, 2 shows pdfView1, 3 shows pdfView.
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
    }

    /**
     * Clears every tab's selection and hides every viewer, then shows the chosen one. An index
     * outside 1–3 leaves no tab selected and all viewers hidden. pdfView1 uses INVISIBLE, so it
     * keeps its layout space while the others collapse, and photo_view stays hidden for every
     * index.
     */
    void changeTab(int index) {
        protv1.setSelected(false);
        protv2.setSelected(false);
        protv3.setSelected(false);
        pdfView.setVisibility(View.GONE);
        pdfView1.setVisibility(View.INVISIBLE);
        webview.setVisibility(View.GONE);
        photo_view.setVisibility(View.GONE);

        switch (index) {
            case 1:
                protv1.setSelected(true);
                webview.setVisibility(View.VISIBLE);
                break;
            case 2:
                protv2.setSelected(true);
                pdfView1.setVisibility(View.VISIBLE);
                break;
            case 3:
                protv3.setSelected(true);
                pdfView.setVisibility(View.VISIBLE);
                break;

        }
    }

    void showPdf() {

        File downloadDir = getFilesDir();
        // Integer division turns milliseconds into whole seconds, so two calls within the same
        // second build the same file name.
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        String str = String.valueOf(time);
        // The name is the seconds count directly followed by sign.jpg, with no separator, inside
        // the app's private files directory.
        File uploadedPic = new File(downloadDir, str + "sign.jpg");
        final RequestParams params = new RequestParams();
        // tp_id comes from the user info held by the application object; the template number and
        // the method name also go into the query string.
        params.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        params.addQueryStringParameter("templ_no", "1000");
        params.addQueryStringParameter("method", "getAgreeFile");


        String path = uploadedPic.toString();
        pictureGetTask = KHttpClient.singleInstance().download(this, "http://etbn.example/mbx/tSignServlet?", path, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The path is read back from the downloaded result and checked with exists()
                // before use, so a missing file leaves photo_view unchanged.
                String path = responseInfo.result.getPath();
                DialogProvider.hideProgressBar();
                LogUtils.e(path);

                File f = new File(path);

                if (f.exists()) {
                    photo_view.displayImage("file://" + path);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();

                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();

            }
        });


    }

    /**
     * Two-stage fetch for tab 2. Command 145 with proType 4 returns JSON content whose proUrl is
     * downloaded to the seconds count followed by sign.pdf in the files directory. On success the
     * file is loaded into pdfView1. Any ret_code other than 0000 does nothing and shows no
     * message; a JSONException from the content is only printed.
     */
    void getHuiJinSuoPro1() {

        JSONObject json = new JSONObject();
        json.put("proType", "4");
        KHttpClient.singleInstance().postData(this, 145, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (result.getRet_code().equals("0000")) {
                    try {
                        // org.json's optString yields an empty string when proUrl is absent, and
                        // that empty string is what the download then receives as its address.
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());


                        File downloadDir = KHuiJinSuo_ZhengXinCheckActivity.this.getFilesDir();
                        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
                        String str = String.valueOf(time);
                        File uploadedPic = new File(downloadDir, str + "sign.pdf");

                        // The params are empty because the whole download address comes from
                        // proUrl.
                        final RequestParams params = new RequestParams();
                        KHttpClient.singleInstance().download(KHuiJinSuo_ZhengXinCheckActivity.this, contentJSON.optString("proUrl"), uploadedPic.toString(), params, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                String path = responseInfo.result.getPath();
                                DialogProvider.hideProgressBar();
                                LogUtils.e(path);

                                File f = new File(path);

                                if (f.exists()) {
                                    // Opens the PDF at its first page, scrolling vertically, with
                                    // swipe and double-tap zoom enabled.
                                    pdfView1.fromFile(f)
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

                                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();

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
     * Command 126 with file_type E0 and flag 2; the fileData field of the content is loaded
     * straight into webview as a URL. The progress bar is hidden before ret_code is checked, and
     * any code other than 0000 leaves the web view empty.
     */
    void getWeburl() {
        JSONObject json = new JSONObject();
        json.put("file_type", "E0");
        json.put("flag", "2");
        KHttpClient.singleInstance().postData(this, 126, json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (result.getRet_code().equals("0000")) {
                            try {
                                org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
                                String fileData = contentJSON.optString("fileData");
                                webview.loadUrl(fileData);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * Same two-stage flow as getHuiJinSuoPro1, but it asks for proType 1, saves under a sign.jpg
     * name, and loads the result into pdfView for tab 3.
     */
    void getHuiJinSuoPro() {

        JSONObject json = new JSONObject();
        json.put("proType", "1");
        KHttpClient.singleInstance().postData(this, 145, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());


                        File downloadDir = KHuiJinSuo_ZhengXinCheckActivity.this.getFilesDir();
                        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
                        String str = String.valueOf(time);
                        File uploadedPic = new File(downloadDir, str + "sign.jpg");
                        final RequestParams params = new RequestParams();
                        KHttpClient.singleInstance().download(KHuiJinSuo_ZhengXinCheckActivity.this, contentJSON.optString("proUrl"), uploadedPic.toString(), params, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                String path = responseInfo.result.getPath();
                                DialogProvider.hideProgressBar();
                                LogUtils.e(path);

                                File f = new File(path);

                                if (f.exists()) {
                                    // Same viewer settings as pdfView1: first page, vertical
                                    // scrolling, swipe and double-tap zoom.
                                    pdfView.fromFile(f)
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

                                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();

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
     * Shows a cancelable progress bar, where cancelling calls KHttpClient.cancel on this activity,
     * then sends command 122 with the user's tpId. On success it swaps rl for ll, hides tophide
     * and gives next its listener. That listener is replaced each time the send succeeds.
     */
    void sendmessage() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_ZhengXinCheckActivity.this);
            }
        });
        JSONObject json1 = new JSONObject();
        json1.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        KHttpClient.singleInstance().postData(this, 122, json1.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                DialogProvider.hideProgressBar();
                // Unlike the document requests, this one judges success by isReturnSuccess rather
                // than by ret_code.
                if (!isReturnSuccess) {
                    Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "短信验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "短信验证码已发送", Toast.LENGTH_SHORT).show();

                rl.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                tophide.setVisibility(View.GONE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty field is rejected; whitespace or any other text is passed
                        // on unchecked.
                        if (ed_msg.getText().toString().length() == 0) {
                            Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent intent = new Intent();
                            // The typed code is handed to KMyXinYong_Sign_WebActivity under the
                            // key code.
                            intent.putExtra("code", ed_msg.getText().toString());

                            intent.setClass(KHuiJinSuo_ZhengXinCheckActivity.this, KMyXinYong_Sign_WebActivity.class);
                            // Request code 200 is not checked when the result comes back;
                            // onActivityResult looks only at resultCode.
                            startActivityForResult(intent, 200);
                        }
                    }
                });
            }
        });
    }

    /**
     * Acts only when resultCode is 100, whatever the request code. It shows rl again, hides ll and
     * xieyill, and then reports the step through getSteps.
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

    void checkzhengxin() {
        // Cancelling the progress dialog cancels this activity's requests through KHttpClient.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_ZhengXinCheckActivity.this);
            }
        });

        JSONObject json = new JSONObject();
        Random r = new Random();
        // The request body carries only reqFlag 2 under command 125.
        json.put("reqFlag", "2");


        KHttpClient.singleInstance().postData(this, 125, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                DialogProvider.hideProgressBar();
                // Only ret_code 0000 moves on; any other code just closes the progress bar,
                // keeping the user on this screen with no message.
                if (result.getRet_code().equals("0000")) {
                    JSONObject contentJSON = JSON.parseObject(result.getContent());

                    Intent intent = new Intent(KHuiJinSuo_ZhengXinCheckActivity.this, KHuiJinSuo_PhotoUploadActivity.class);
                    // Forwards the ArgKeyInitData string this screen was started with, so the
                    // launching intent must have carried extras for getExtras() to return them.
                    intent.putExtra("ArgKeyInitData", getIntent().getExtras().getString("ArgKeyInitData"));
                    intent.putExtra("isfirst", true);
                    KHuiJinSuo_ZhengXinCheckActivity.this.startActivity(intent);


                    // finish() after startActivity removes this screen, so Back from the photo
                    // upload screen does not return here.
                    finish();

                }

            }
        });
    }

    /**
     * Sends command 114 with oper_type 2, done_no 5, is_last 0 and req_flag 2. Success shows a
     * toast and closes the screen. A business-level failure and an HTTP-layer failure both hide
     * the progress bar, show the same retry toast and keep the screen open.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_ZhengXinCheckActivity.this);
            }
        });

        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "5");
        json.put("is_last", "0");
        json.put("req_flag", "2");


        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                DialogProvider.hideProgressBar();
                if (!isReturnSuccess) {
                    Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "签署完毕!", Toast.LENGTH_SHORT).show();
                finish();


            }

            // Overriding the HTTP-layer failure makes sure the progress bar is closed and a
            // message shown when the request itself fails.
            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KHuiJinSuo_ZhengXinCheckActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shows the page's JavaScript alerts as native dialogs. OK calls confirm, and cancelling the
     * dialog calls cancel, so every way of closing it settles the JsResult. Returning true tells
     * the WebView the alert has been handled here.
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(KHuiJinSuo_ZhengXinCheckActivity.this).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();
            return true;
        }
    }

}
