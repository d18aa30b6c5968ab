/*
 * Records that the uploaded documents have been handed to the application, then tells the user and
 * closes. It has no UI of its own: onCreate starts the step request at once, and every exit path
 * ends in finish() except a business-level failure, which only hides the progress bar. The
 * "isfirst" extra chooses both the step number sent and the message shown.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.activity.KPlainActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

/**
 * 资料提交：上传完毕的资料交给包商申请。首次("isfirst")记为完成"资料上传"一步，修改资料后重新发起授信申请。
 */
public class KBaoShang_UploadFilesActivity extends KPlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the "isfirst" extra is absent it defaults to true, so the first-upload path
        // (done_no "1") is taken.
        setSteps(getIntent().getBooleanExtra("isfirst", true));
    }

    /**
     * Posts command 114 with oper_type "2", is_last "0" and req_flag "3"; only done_no depends on
     * isfirst.
     */
    private void setSteps(final boolean isfirst) {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Because the screen exists only for this request, cancelling the progress dialog
                // also closes it.
                KHttpClient.singleInstance().cancel(KBaoShang_UploadFilesActivity.this);
                finish();
            }
        });
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        // "1" marks the first upload; "3" is sent when the documents have been revised.
        json.put("done_no", isfirst ? "1" : "3");
        json.put("is_last", "0");
        json.put("req_flag", "3");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (!isReturnSuccess) {
                    return;
                }
                // The user must confirm the alert; its button closes the dialog and then the
                // screen.
                DialogProvider.alert(KBaoShang_UploadFilesActivity.this, "温馨提示：",
                        isfirst ? "资料上传完毕！" : "资料修改完毕，授信申请已重新提交，请耐心等待短信通知审核结果...", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogProvider.hideAlertDialog();
                                finish();
                            }
                        });
            }

            // A network-level failure shows a retry hint and closes the screen, so retrying means
            // opening it again.
            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_UploadFilesActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
