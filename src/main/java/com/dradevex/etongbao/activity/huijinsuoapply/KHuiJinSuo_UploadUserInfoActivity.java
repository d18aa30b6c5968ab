/*
 * Runs as soon as it opens: it records step 1 of the application (command 114, req_flag "2") and,
 * once the user confirms, moves on to the Zhima credit authentication screen. Both a business
 * failure and a network failure show a retry hint and close the screen, so it never stays open
 * without a result.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.activity.KPlainActivity;
import com.dradevex.etongbao.activity.KZhiMaRenZhengActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

/**
 * 资料上传完成：记录第 1 步（命令 114），然后进入芝麻信用认证。
 */
public class KHuiJinSuo_UploadUserInfoActivity extends KPlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSteps();
    }

    /**
     * The progress dialog here carries a text message and no cancel listener, unlike the
     * cancellable dialogs in the baoshang screens.
     */
    private void setSteps() {
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "1");
        json.put("is_last", "0");
        json.put("req_flag", "2");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // A business failure is treated the same as a network failure: hint, then close.
                if (!isReturnSuccess) {
                    Toast.makeText(KHuiJinSuo_UploadUserInfoActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                DialogProvider.alert(KHuiJinSuo_UploadUserInfoActivity.this, "温馨提示", "资料上传完毕！", "下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        // Closing after starting the next screen keeps this one out of the back
                        // stack, so Back does not record the step a second time.
                        startActivity(new Intent(KHuiJinSuo_UploadUserInfoActivity.this, KZhiMaRenZhengActivity.class));
                        finish();
                    }
                });
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KHuiJinSuo_UploadUserInfoActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
