/*
 * Runs a signing screen with two parts: three tabs that show agreement content as a PDF, a
 * downloaded image and a web page, and a submit chain that ends in a separate signing activity.
 * onCreate binds the views, sets up the WebView, starts the PDF fetch and wires the tabs. The tab
 * handlers call changeTab, and tabs 2 and 3 fetch their content again on every click. Submit
 * requires the checkbox, then runs checkzhengxin, sendmessage, the next button,
 * startActivityForResult and onActivityResult, which calls getSteps and finishes on success. Every
 * request goes through the shared KHttpClient singleton.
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
 * The annotated fields below are filled by ButterKnife.bind in onCreate and are null until that
 * call.
 */
public class KHuiJinSuo_NongXin_Sign1Activity extends KBaseActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_huijinsuo_nongxin_sign);
        // Must come after setContentView, because binding looks the ids up in the inflated layout,
        // and every field used below depends on it.
        ButterKnife.bind(this);

        protv1.setSelected(true);
        photo_view.setZoomEnabled(true);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked agreement box stops here with a toast; only a checked box starts
                // the request chain.
                if (!cb.isChecked()) {
                    Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                    return;
                }
                checkzhengxin();
            }
        });
        WebSettings webSettings = webview.getSettings();

        // Enabling JavaScript lets loaded pages run scripts, and MyWebChromeClient turns their
        // alert calls into native dialogs.
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        //不使用缓存，直接读取网络上资源
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {

            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The PDF is fetched once at creation, so tab 1 has content without a click; tabs 2 and 3
        // load only when clicked.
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
                // Each click on tab 2 downloads the image again into a new file named with the
                // current time.
                showPdf();
            }
        });
        protv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(3);
                getWeburl();
            }
        });

        // Starts on tab 1 with pdfView showing; this also makes the earlier protv1.setSelected
        // call redundant in effect.
        changeTab(1);
    }

    /**
     * Clears all three tab selections and hides all three viewers, then selects one tab and shows
     * its viewer: 1 pairs protv1 with pdfView, 2 pairs protv2 with photo_view, and 3 pairs protv3
     * with webview. Any other value leaves every tab unselected and every viewer hidden. The
     * viewers keep their content, so switching back shows what was loaded before.
     */
    void changeTab(int sub) {
        protv1.setSelected(false);
        protv2.setSelected(false);
        protv3.setSelected(false);
        pdfView.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        photo_view.setVisibility(View.GONE);
        switch (sub) {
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
        }
    }

    /**
     * Downloads a file from the sign servlet for the current tp_id and shows it as an image in
     * photo_view. The local name is the current time in whole seconds plus "sign.jpg", in the
     * app's files directory. For example, 12345678 ms becomes 12345 and the file is
     * "12345sign.jpg". Two calls within the same second reuse the same name.
     */
    void showPdf() {
        File pdfDir = getFilesDir();
        long seconds = System.currentTimeMillis() / 1000;
        String temp=String.valueOf(seconds);
        File localPdfFilePath = new File(pdfDir, temp+"sign.jpg");

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());

        params.addQueryStringParameter("templ_no", "1000");
        params.addQueryStringParameter("method", "getAgreeFile");

        String localFilePath = localPdfFilePath.toString();

        // Each new handler replaces the one kept in pictureGetTask.
        pictureGetTask = KHttpClient.singleInstance().download(
                KHuiJinSuo_NongXin_Sign1Activity.this,
                "http://sign.example/mbx/tSignServlet?", localFilePath, params,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The path is read from the download result. The existence check skips
                        // displayImage when no file is present.
                        String localFilePath = responseInfo.result.getPath();
                        DialogProvider.hideProgressBar();
                        LogUtils.e(localFilePath);
                        File filepPic = new File(localFilePath);
                        if (filepPic.exists()) {
                            photo_view.displayImage("file://"+localFilePath);
                        }
                    }

                    @Override
                    public void onFailure(HttpException paramHttpException, String paramString) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Posts action 126 with file_type E0 and flag 2. On ret_code 0000 it reads fileData from the
     * JSON content and loads it in webview; optString gives an empty string when fileData is
     * absent. Any other ret_code leaves the web view as it was, and so does unparsable content,
     * which only prints a stack trace.
     */
    void getWeburl() {
        JSONObject jo = new JSONObject();
        jo.put("file_type", "E0");
        jo.put("flag", "2");
        KHttpClient.singleInstance().postData(
                KHuiJinSuo_NongXin_Sign1Activity.this,
                126,
                jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int actionId, KBaseHttpResponseBean response, boolean isSucess) {
                        DialogProvider.hideProgressBar();
                        if (response.getRet_code().equals("0000")) {
                            try {
                                // Named in full because the imported JSONObject is fastjson's,
                                // which this class uses to build requests. org.json is used here
                                // to parse responses.
                                org.json.JSONObject map=new org.json.JSONObject(response.getContent());
                                webview.loadUrl(map.optString("fileData"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Posts action 145 with proType 4, then downloads the file at proUrl into a "sign.pdf" file
     * named with the current second in the files directory, and opens it in pdfView. The download
     * starts only inside the first callback, and the PDF opens only after the file is confirmed to
     * exist. A non-0000 code or a JSON error ends the chain without telling the user.
     */
    void getHuiJinSuoPro(){
        JSONObject jo = new JSONObject();
        jo.put("proType", "4");
        KHttpClient.singleInstance().postData(
                KHuiJinSuo_NongXin_Sign1Activity.this,
                145,
                jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int actionId, KBaseHttpResponseBean response, boolean isSucess) {
                        if (response.getRet_code().equals("0000")) {
                            try {
                                org.json.JSONObject map=new org.json.JSONObject(response.getContent());
                                File pdfDir = getFilesDir();
                                long seconds = System.currentTimeMillis() / 1000;
                                String temp=String.valueOf(seconds);
                                //保存的pdf文件名
                                File localPdfFilePath = new File(pdfDir, temp+"sign.pdf");

                                RequestParams params = new RequestParams();
                                // No query parameters are added, so the download requests proUrl
                                // exactly as the response gave it. The handler is not stored.
                                KHttpClient.singleInstance().download(
                                        KHuiJinSuo_NongXin_Sign1Activity.this,
                                        map.optString("proUrl"), localPdfFilePath.toString(), params,
                                        new RequestCallBack<File>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                String localFilePath = responseInfo.result.getPath();
                                                DialogProvider.hideProgressBar();
                                                LogUtils.e(localFilePath);
                                                File filePdf = new File(localFilePath);
                                                if (filePdf.exists()) {
                                                    // Opens on the first page, with vertical swiping and
                                                    // double-tap zoom.
                                                    pdfView.fromFile(filePdf)
                                                            .enableSwipe(true)
                                                            .swipeHorizontal(false)
                                                            .enableDoubletap(true)
                                                            .defaultPage(0)
                                                            .load();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException paramHttpException, String paramString) {
                                                DialogProvider.hideProgressBar();
                                                Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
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
     * Posts action 122 with the user's tpId while a cancellable progress dialog is showing. On
     * ret_code 0000 it switches to the code-entry panel by hiding rl and tophide and showing ll,
     * then sets up the next button. Any other code only closes the dialog.
     */
    void sendmessage() {
        DialogProvider.showProgressBar(KHuiJinSuo_NongXin_Sign1Activity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog cancels this activity's pending requests in KHttpClient.
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_Sign1Activity.this);
            }
        });
        JSONObject jo1 = new JSONObject();

        jo1.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getTp_id());

        KHttpClient.singleInstance().postData(this,
                122, jo1.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int actionId,
                                                           KBaseHttpResponseBean response, boolean isSuccess) {
                        DialogProvider.hideProgressBar();
                        if (!response.getRet_code().equals("0000")) {
                            return;
                        }
                        Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "短信验证码已发送", Toast.LENGTH_SHORT).show();
                        rl.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                        tophide.setVisibility(View.GONE);
                        // The listener is attached only after a successful send, so before that
                        // the next button has no handler set here. A repeat send replaces the
                        // listener.
                        next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an empty field is rejected. The text is passed on as typed
                                // in the "code" extra, under request code 200.
                                if (ed_msg.getText().toString().length() == 0) {
                                    Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent it = new Intent();
                                it.putExtra("code", ed_msg.getText().toString());
                                it.setClass(KHuiJinSuo_NongXin_Sign1Activity.this, KMyXinYong_Sign_WebActivity.class);
                                startActivityForResult(it, 200);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to result code 100, whatever the request code. It shows the first panel
        // again, hides code entry and the agreement area, and records the step through getSteps.
        // Any other result leaves the code-entry panel on screen.
        if (resultCode == 100) {
            //成功返回
            rl.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            xieyill.setVisibility(View.GONE);
            getSteps();
        }
    }
    /**
     * Posts action 125 with reqFlag 2 while a cancellable progress dialog is showing. On ret_code
     * 0000 it continues to sendmessage; otherwise the chain ends once the dialog closes.
     */
    void checkzhengxin(){
        DialogProvider.showProgressBar(KHuiJinSuo_NongXin_Sign1Activity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_Sign1Activity.this);
            }
        });
        JSONObject jo=new JSONObject();
        new Random();
        jo.put("reqFlag","2");

        KHttpClient.singleInstance().postData(KHuiJinSuo_NongXin_Sign1Activity.this,125,
                jo.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int actionId,
                                                           KBaseHttpResponseBean response, boolean isSucess) {
                        DialogProvider.hideProgressBar();
                        if(response.getRet_code().equals("0000")){
                            JSON.parseObject(response.getContent());
                            sendmessage();
                        }
                    }

                });

    }

    /**
     * Posts action 114 with oper_type 2, done_no 5, is_last 0 and req_flag 2. On success it shows
     * a toast and closes the activity. A non-0000 code or an HTTP-layer failure shows a retry
     * toast and leaves the screen open.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(KHuiJinSuo_NongXin_Sign1Activity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KHuiJinSuo_NongXin_Sign1Activity.this);
            }
        });
        JSONObject jo = new JSONObject();
        jo.put("oper_type", "2");
        jo.put("done_no", "5");
        jo.put("is_last", "0");
        jo.put("req_flag", "2");

        KHttpClient.singleInstance().postData(KHuiJinSuo_NongXin_Sign1Activity.this,
                114, jo.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int actionId,
                                                           KBaseHttpResponseBean response, boolean isSucess) {
                        DialogProvider.hideProgressBar();
                        if (!response.getRet_code().equals("0000")) {
                            Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "签署完毕!", Toast.LENGTH_SHORT).show();


                        KHuiJinSuo_NongXin_Sign1Activity.this.finish();
                    }

                    // Handles a failure at the HTTP layer by closing the progress dialog and
                    // showing the same retry toast as a failed ret_code.
                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String errMsg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KHuiJinSuo_NongXin_Sign1Activity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Shows JavaScript alerts as a native dialog. The positive button confirms the JsResult, and
     * cancelling the dialog, for example with back, cancels it, so the page's script resumes
     * either way. Returning true tells the WebView that the alert has been handled.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(KHuiJinSuo_NongXin_Sign1Activity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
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

    /**
     * Holds the handler of the most recent image download started by showPdf.
     */
    HttpHandler pictureGetTask;
}
