/*
 * Drives the credit signing screen. It downloads the agreement image and shows it zoomable, and it
 * requires the agreement box to be ticked before requesting an SMS code. It then passes the typed
 * code to the web signing activity, and after a result code of 100 it reports the finished step to
 * the server and reloads the image. The view fields carry the state between steps: rl and ll swap
 * visibility when the code is sent and swap back when signing returns.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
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
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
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

/**
 * 信用认证-确认签约及其相关界面
 */

public class KMyXinYong_SignActivity extends KBaseActivity {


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
    /**
     * Not bound by ButterKnife; onCreate looks it up by id after the layout is set.
     */
    SketchImageView sketchImageView;
    @Bind(R.id.xieyill)
    RelativeLayout xieyill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_xinyong_sign);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout and fails if they are absent.
        ButterKnife.bind(this);
        sketchImageView = (SketchImageView) findViewById(R.id.photo_view);
        sketchImageView.setZoomEnabled(true);

        showPdf();
    submit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Submission is blocked with a toast until the agreement box is ticked.
        if(!cb.isChecked()){
            Toast.makeText(KMyXinYong_SignActivity.this, "请阅读并同意协议内容", Toast.LENGTH_LONG).show();

        }else {
            sendmessage();
        }
        }
    });
    }
    HttpHandler pictureGetTask ;
/**
 * Names the target file by the current Unix time in seconds plus "sign.jpg" in the public
 * Downloads directory, so 1700000000123 ms gives 1700000000sign.jpg. It requests the agreement
 * with the user's tp id, template number and method as query parameters, and on success shows the
 * saved file.
 */
void showPdf(){
    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    long time = System.currentTimeMillis() / 1000;
    String str = String.valueOf(time);
    File uploadedPic = new File(path, str + "sign.jpg");
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("tpid", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
    params.addQueryStringParameter("templ_no", "1000");
    params.addQueryStringParameter("method", "getAgreeFile");
    final String savePath = uploadedPic.toString();
    // Cancelling the progress dialog cancels the client's requests tied to this activity.
    DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            KHttpClient.singleInstance().cancel(KMyXinYong_SignActivity.this);
        }
    });
    pictureGetTask = KHttpClient.singleInstance().download(this,
            "http://app.example/mbx/tSignServlet?",
            savePath, params, new RequestCallBack<File>() {


                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    String path = responseInfo.result.getPath();
                    DialogProvider.hideProgressBar();
                    LogUtils.e(path);
                    File f = new File(path);
                    if (f.exists()) {
                        sketchImageView.displayImage("file://"+path);

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On failure only the dialog closes and a toast shows; the image view keeps
                    // what it showed before.
                    DialogProvider.hideProgressBar();
                    Toast.makeText(KMyXinYong_SignActivity.this, "资料获取失败，请稍后重试！", Toast.LENGTH_LONG).show();
                }
            });
}

//请求发送短信验证
    void sendmessage(){

        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KMyXinYong_SignActivity.this);
            }
        });

        // The request body is a JSON object holding just the user's tp id, posted as command 122.
        JSONObject json1 = new JSONObject();
        json1.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        KHttpClient.singleInstance().postData(this, 122, json1.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // A business-level failure leaves rl visible and ll hidden, so the user stays on
                // the agreement step.
                if(!isReturnSuccess){
                    Toast.makeText(KMyXinYong_SignActivity.this,"短信验证码发送失败，请重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(KMyXinYong_SignActivity.this,"短信验证码已发送",Toast.LENGTH_SHORT).show();
                rl.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                // This class gives next its listener only here, after a successful SMS request.
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                        public void onClick(View v) {
                        // Only an empty field is rejected. The code is passed on untrimmed under
                        // the extra key "code", and the web activity is started with request code
                        // 200.
                        if(ed_msg.getText().toString().length()==0){
                            Toast.makeText(KMyXinYong_SignActivity.this,"请输入短信验证码",Toast.LENGTH_SHORT).show();
                        }else {
                            Intent intent= new Intent();
                            intent.putExtra("code",ed_msg.getText().toString());
                            intent.setClass(KMyXinYong_SignActivity.this,KMyXinYong_Sign_WebActivity.class);
                            startActivityForResult(intent,200);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 counts as a finished signing; the request code is not checked, and
        // any other result leaves the screen unchanged.
        if(resultCode==100){
            rl.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            xieyill.setVisibility(View.GONE);
            // The agreement section is hidden before the step update, and the image is reloaded
            // only after the update succeeds.
            getSteps();
        }
    }

    /**
     * 签署完毕，更新下一步状态
     */
    private void getSteps(){
        DialogProvider.showProgressBar(this,new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(KMyXinYong_SignActivity.this);
            }
        });

        // The step update is posted as command 114 with the fixed values oper_type 2, done_no 5
        // and is_last 0. The body has no per-user field; the user info stub goes to postData
        // separately.
        JSONObject json = new JSONObject();
        json.put("oper_type","2");
        json.put("done_no","5");
        json.put("is_last","0");

        KHttpClient.singleInstance().postData(this, 114
                , json.toJSONString()
                , KBaseApplication.getInstance().getUserInfoStub()
                , new KHttpCallBack() {

                    // HTTP-layer failure and business failure both close the dialog and show the
                    // same retry toast.
                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYong_SignActivity.this,"更新步骤失败，请重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if(!isReturnSuccess){
                            Toast.makeText(KMyXinYong_SignActivity.this,"更新步骤失败，请重试",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(KMyXinYong_SignActivity.this,"签署完毕，查看协议后请返回上一页",Toast.LENGTH_SHORT).show();
                       showPdf();

            }
        });
    }
}
