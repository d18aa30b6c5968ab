/*
 * Shows an agreement screen for turning an automatic payment service on or off, and sends the
 * user's choice to the server. onCreate binds the views and starts loading the agreement PDF.
 * Three tabs switch between that PDF, a downloaded image and a web page, each loaded through
 * KHttpClient. Turning the service on goes through a popup that asks for an SMS code, and a
 * verified code leads to weituoqueren. weituoqueren posts the iskaitong flag and, on success,
 * stores the new is_auto_pay value in the shared user stub and closes the screen. Turning it off
 * skips the popup and calls weituoqueren with the flag set to "0".
 */
package com.dradevex.etongbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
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

public class KSettings_ConfirmActivity extends KBaseActivity {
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
    @Bind(R.id.xieyill_quxiao)
    RelativeLayout xieyill_quxiao;

    /**
     * Holds the handle returned by the image download in showPdf; each call replaces it with the
     * newest request.
     */
    HttpHandler pictureGetTask;
    /**
     * Chooses the request that weituoqueren sends: "1" opens the service and "0" cancels it. The
     * submit button sets "1" and the cancel layout sets "0". The success callback reads the field
     * again when the response arrives, to pick the alert text and the value to store.
     */
    String iskaitong = "1";
    /**
     * Held by the activity, not the popup, so a second press cancels the running timer before
     * starting another instead of adding another.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_settings_confirm);
        // Binding must follow setContentView, because every field below is looked up in that
        // layout and used straight away.
        ButterKnife.bind(this);
        protv1.setSelected(true);
        photo_view.setZoomEnabled(true);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening requires the agreement checkbox to be ticked; without it only a toast is
                // shown, and no popup or request follows.
                if (!cb.isChecked()) {
                    Toast.makeText(KSettings_ConfirmActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();
                } else {
                    iskaitong = "1";
                    // Dims the whole window to half opacity while the popup is up. The dismiss
                    // listener restores full opacity, so every way of closing the popup, including
                    // a tap below its panel, undoes the dim.
                    backgroundAlpha(0.5f);
                    SelectPicPopupWindow pop = new SelectPicPopupWindow(
                            KSettings_ConfirmActivity.this);
                    // The popup is anchored to the web view's window and placed at the top,
                    // centred horizontally.
                    pop.showAtLocation((View) KSettings_ConfirmActivity.this.findViewById(R.id.webview), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                }
            }
        });

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        // 设置setWebChromeClient对象
        webview.setWebChromeClient(new MyWebChromeClient());
        // LOAD_NO_CACHE makes the page come from the network each time instead of from cached
        // copies.
        webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        webview.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL into the same view keeps link navigation inside
            // this web view rather than handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Starts the PDF fetch before any tab is chosen, so the first tab's viewer already has
        // content on the way; changeTab(1) below only makes it visible.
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
        // Showing the first tab hides the web view and the image until their tabs are chosen, and
        // fetches neither of them.
        changeTab(1);

        if (KBaseApplication.getInstance().getUserInfoStub().getIs_auto_pay() == null) {
            Toast.makeText(this, "配置信息有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // "1" means the service is on, so only the cancel layout shows. Any other value shows the
        // agreement layout with its checkbox and submit button.
        if (KBaseApplication.getInstance().getUserInfoStub().getIs_auto_pay().equals("1")) {
            xieyill.setVisibility(View.GONE);
            xieyill_quxiao.setVisibility(View.VISIBLE);
        } else {
            xieyill.setVisibility(View.VISIBLE);
            xieyill_quxiao.setVisibility(View.GONE);
        }

        xieyill_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling goes straight to the request with "0" and, unlike opening, asks for
                // no SMS code.
                iskaitong = "0";
                weituoqueren();
            }
        });

    }


    /**
     * Changes the alpha of the activity's own window, from 0.0 (invisible) to 1.0 (opaque). This
     * dims everything under the popup, which has its own window, rather than the popup itself.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Clears all three tab labels and hides all three content views first, then selects one label
     * and shows one view. For indices 1 to 3 exactly one view is visible; any other index leaves
     * all three hidden and none selected. Tabs 2 and 3 start a new fetch on every click, while tab
     * 1 shows the PDF loaded once from onCreate.
     */
    void changeTab(int index) {
        protv1.setSelected(false);
        protv2.setSelected(false);
        protv3.setSelected(false);
        pdfView.setVisibility(View.GONE);
        webview.setVisibility(View.GONE);
        photo_view.setVisibility(View.GONE);
        switch (index) {
            case 1:
                protv1.setSelected(true);
                pdfView.setVisibility(View.VISIBLE);
                break;
            case 2:
                protv2.setSelected(true);
                photo_view.setVisibility(View.VISIBLE);
                // showPdf fetches the image shown in photo_view, and runs again each time this tab
                // is chosen.
                showPdf();
                break;
            case 3:
                protv3.setSelected(true);
                webview.setVisibility(View.VISIBLE);
                getWeburl();
                break;
        }
    }

    /**
     * Sends command 148 with pay_for set to iskaitong, under a progress dialog whose cancel aborts
     * this activity's requests. The dialog is hidden on any reply, but only ret_code "0000" gets
     * an alert. The alert's button writes is_auto_pay "1" or "0" into the user stub, saves it back
     * to the application and finishes the activity, so the stored state changes only after the
     * user confirms the alert.
     */
    void weituoqueren() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KSettings_ConfirmActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        new Random();
        json.put("pay_for", iskaitong);
        KHttpClient.singleInstance().postData(this, 148, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    JSONObject content = JSON.parseObject(result.getContent());
                    if (iskaitong.equals("1")) {
                        DialogProvider.alert(KSettings_ConfirmActivity.this, "温馨提示", "开通成功！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
                                userinfo.setIs_auto_pay("1");
                                KBaseApplication.getInstance().setUserInfoStub(userinfo);
                                KSettings_ConfirmActivity.this.finish();
                            }
                        });
                    } else {
                        DialogProvider.alert(KSettings_ConfirmActivity.this, "温馨提示", "您已取消该服务！", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                KUserInfoStub userinfo = KBaseApplication.getInstance().getUserInfoStub();
                                userinfo.setIs_auto_pay("0");
                                KBaseApplication.getInstance().setUserInfoStub(userinfo);
                                KSettings_ConfirmActivity.this.finish();
                            }
                        });
                    }

                }
            }
        });
    }

    private void startTimer(final Button btnGetSmsCode) {//如果已有定时器，先取消定时器，再创建并执行新的定时器。
        if (countDownTimer != null) {
            countDownTimer.cancel();// 取消定时器
        }
        // Counts down 180 seconds in one-second ticks. Each tick shows the whole seconds left (for
        // example, 90500 ms left gives "90秒") and keeps the button unclickable. onFinish restores
        // the label and makes the button clickable again.
        countDownTimer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
                btnGetSmsCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                btnGetSmsCode.setText("获取验证码");
                btnGetSmsCode.setClickable(true);
            }
        };
        countDownTimer.start();// 重新启动定时器。
    }


    /**
     * Downloads an image for the current user's tp_id into the public Downloads directory and
     * shows it in photo_view. The file name is the current time in whole seconds plus "sign.jpg":
     * a clock of 123456789 ms gives "123456sign.jpg". Calls made in different seconds therefore
     * write to different files.
     */
    void showPdf() {

        final File cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //获取当前时间，进一步转化为字符串
        long timemms = System.currentTimeMillis() / 1000;

        String timetag = String.valueOf(timemms);

        final File cacheFile = new File(cacheDir, timetag + "sign.jpg");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        params.addQueryStringParameter("templ_no", "1000");
        params.addQueryStringParameter("method", "getAgreeFile");
        final String temp_cacheFile_info = cacheFile.toString();
        pictureGetTask = KHttpClient.singleInstance().download(KSettings_ConfirmActivity.this, "http://files.example/mbx/tSignServlet?",
                temp_cacheFile_info, params, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String temp_cacheFile_info = responseInfo.result.getPath();
                        DialogProvider.hideProgressBar();
                        LogUtils.e(temp_cacheFile_info);
                        File f = new File(temp_cacheFile_info);
                        if (f.exists()) {
                            photo_view.displayImage("file://" + temp_cacheFile_info);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failure only tells the user; photo_view stays as it was.
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KSettings_ConfirmActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                    }

                });

    }


    /**
     * Asks for the tab-3 page with command 126 (file_type E0, flag 2) and loads the fileData URL
     * from the reply into the web view. Only ret_code "0000" is used; a content string that fails
     * to parse is caught and printed, and the view is left unchanged.
     */
    void getWeburl() {
        JSONObject json = new JSONObject();
        json.put("file_type", "E0");
        json.put("flag", "2");

        KHttpClient.singleInstance().postData(this, 126, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
                        webview.loadUrl(contentJSON.optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Fetches the agreement PDF in two steps. Command 145 with proType 6 returns a proUrl, which
     * is then downloaded into the public Downloads directory as the current seconds plus
     * "sign.pdf" and opened in pdfView. The progress dialog shown here is hidden when the first
     * reply arrives, whatever its ret_code.
     */
    void getHuiJinSuoPro() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KSettings_ConfirmActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        json.put("proType", "6");

        KHttpClient.singleInstance().postData(this, 145, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());

                        final File cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        //获取当前时间，进一步转化为字符串
                        long timemms = System.currentTimeMillis() / 1000;

                        String timetag = String.valueOf(timemms);

                        final File cacheFile = new File(cacheDir, timetag + "sign.pdf");
                        RequestParams params = new RequestParams();
                        final String temp_cacheFile_info = cacheFile.toString();
                        // The download starts only after a "0000" reply whose content parses; any
                        // other reply leaves pdfView empty.
                        KHttpClient.singleInstance().download(KSettings_ConfirmActivity.this, contentJSON.optString("proUrl"),
                                temp_cacheFile_info, params, new RequestCallBack<File>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        String temp_cacheFile_info = responseInfo.result.getPath();
                                        DialogProvider.hideProgressBar();
                                        LogUtils.e(temp_cacheFile_info);
                                        File f = new File(temp_cacheFile_info);
                                        if (f.exists()) {
                                            // The viewer opens the downloaded file at the first
                                            // page, with pages swiping vertically and double tap
                                            // enabled.
                                            pdfView.fromFile(f)
                                                    .enableSwipe(true) // 允许滑动切换页面
                                                    .swipeHorizontal(false)//页面切换是是否横向滑动
                                                    .enableDoubletap(true)
                                                    .defaultPage(0)//默认打开时显示的页面
                                                    .load();
                                        }

                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        DialogProvider.hideProgressBar();
                                        Toast.makeText(KSettings_ConfirmActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                                    }

                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the ticks from updating the popup's button after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Routes the page's JavaScript alert calls to a native dialog. Returning true tells the
     * WebView the alert is handled here, and the page waits until result.confirm() runs from the
     * dialog's button.
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(KSettings_ConfirmActivity.this)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            }).create().show();
            return true;
        }
    }

    /**
     * Popup for opening the service: the user requests an SMS code, enters it and submits it for
     * checking before weituoqueren is called. It fills the width, wraps its content height, takes
     * focus so its fields accept input, and draws over a translucent dark background.
     */
    class SelectPicPopupWindow extends PopupWindow {


        private Button btn_take_photo, btn_pick_photo, btn_cancel;
        private View mMenuView;

        public SelectPicPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.k_confirm_popwindow, null);
            final EditText text = (EditText) mMenuView
                    .findViewById(R.id.pay_password);
            final EditText register_phonenum_edittext = (EditText) mMenuView
                    .findViewById(R.id.register_phonenum_edittext);
            final Button get_sms_code_btn = (Button) mMenuView.findViewById(R.id.get_sms_code_btn);

            get_sms_code_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The countdown starts before the request is sent and runs whatever the reply
                    // is, so the button stays locked for 180 seconds even if sending fails.
                    startTimer(get_sms_code_btn);
                    // Code type "04" is sent here and again with the check in the submit handler
                    // below; both use the telephone number from the user stub.
                    KSmsInfoRequestBean bean = new KSmsInfoRequestBean(KBaseApplication.getInstance().getUserInfoStub().getTelephone(), "04");
                    KHttpClient httpTools = KHttpClient.singleInstance();
                    httpTools.postData(KSettings_ConfirmActivity.this, 5, bean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                            if (isReturnSuccess) {
                                Toast.makeText(KSettings_ConfirmActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }
            });
            // 提交按钮
            Button sub = (Button) mMenuView
                    .findViewById(R.id.sub);
            //设置按钮监听
            sub.setOnClickListener(new View.OnClickListener() {

                // Checks the entered code with command 103. On ret_code "0000" the popup closes,
                // which also restores the window alpha through the dismiss listener, and
                // weituoqueren sends the opening request. On any other reply, or a null result,
                // only the progress dialog is hidden and the popup stays open for another try.
                public void onClick(View view) {
                    DialogProvider.showProgressBar(KSettings_ConfirmActivity.this, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            KHttpClient.singleInstance().cancel(KSettings_ConfirmActivity.this);
                        }
                    });
                    JSONObject json = new JSONObject();
                    json.put("smsCode", register_phonenum_edittext.getText().toString());
                    json.put("password", "");
                    json.put("tel", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
                    json.put("type", "04");
                    KHttpClient httpTools = KHttpClient.singleInstance();
                    httpTools.postData(KSettings_ConfirmActivity.this, 103, json.toJSONString(),
                            KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                                @Override
                                protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                    if (result != null && "0000".equals(result.getRet_code())) {
                                        SelectPicPopupWindow.this.dismiss();
                                        weituoqueren();
                                    } else {
                                        DialogProvider.hideProgressBar();
                                    }
                                }

                            });


                }
            });
            // 设置SelectPicPopupWindow的View
            this.setContentView(mMenuView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置SelectPicPopupWindow弹出窗体可获得焦点
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                // Treats a finger lifted below the bottom of pop_layout as a tap outside the
                // panel. With the bottom at 600 px, lifting at y = 700 dismisses the popup and
                // lifting at y = 500 does nothing. Returning true consumes every touch that
                // reaches mMenuView.
                public boolean onTouch(View v, MotionEvent event) {

                    int height = mMenuView.findViewById(R.id.pop_layout).getBottom();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

    }

}
