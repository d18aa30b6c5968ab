/*
 * Signs the agreement that activates an electronic account for the application number passed in
 * the "receive_no" extra, reusing the page and consent handling of KBaoShang_SignActivity.
 * getWeburl asks the server (command 126) for the document address and loads it into the inherited
 * webview. startapply posts the signature (command 125), and only on success does setSteps record
 * step 5 (command 114). When that succeeds, the screen returns result 200 and closes. The progress
 * bar opened in startapply stays up through both requests and is hidden by whichever callback ends
 * the chain.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import java.util.Random;

import org.json.JSONException;

/**
 * 激活电子账户：阅读并同意申请编号 receive_no 的协议后签署，记为完成第5步，以结果200返回。
 * The agreement page and its consent are KBaoShang_SignActivity's.
 */
public class KBaoShang_Sign1Activity extends KBaoShang_SignActivity {

    /**
     * Only the title differs from the parent screen; the layout and the calls to getWeburl and
     * startapply come from KBaoShang_SignActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText("激活电子账户");
    }

    /**
     * Cancelling the dialog cancels the HTTP requests in flight for this activity, the same object
     * each postData here is given as its first argument, so a late reply does not drive the screen
     * after the user backs out.
     */
    private void showProgress() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_Sign1Activity.this);
            }
        });
    }

    /**
     * Asks the server for the agreement document of this application and shows it in the webview.
     * The request carries file_type "E0", flag "2" and receiveno taken from the "receive_no"
     * intent extra.
     */
    @Override
    void getWeburl() {
        showProgress();
        JSONObject json = new JSONObject();
        json.put("file_type", "E0");
        json.put("flag", "2");
        json.put("receiveno", getIntent().getStringExtra("receive_no"));
        KHttpClient.singleInstance().postData(this, 126, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    try {
                        // The reply content is parsed as a JSON object and its "fileData" string
                        // is loaded as a URL. If the content is not valid JSON, the JSONException
                        // is only logged and the page stays blank.
                        webview.loadUrl(new org.json.JSONObject(result.getContent()).optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Submits the signature. On success the progress bar is left showing on purpose, because
     * setSteps follows at once and hides it when its own reply arrives.
     */
    @Override
    void startapply() {
        showProgress();
        JSONObject json = new JSONObject();
        // The random field is drawn fresh for each submission, in the range 0 to 99999998.
        json.put("random", new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(this, 125, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    setSteps();
                } else {
                    DialogProvider.hideProgressBar();
                }
            }
        });
    }

    /**
     * Marks step 5 as done (done_no "5", is_last "0") with command 114, the step-recording call
     * that the other application screens also use.
     */
    private void setSteps() {
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "5");
        json.put("is_last", "0");
        json.put("req_flag", "3");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    Toast.makeText(KBaoShang_Sign1Activity.this, "电子账户激活成功!", Toast.LENGTH_SHORT).show();
                    // Result code 200 is what the calling screen receives when the account has
                    // been activated.
                    setResult(200);
                    finish();
                }
            }

            // On a network-level failure the screen stays open, so the user can press sign again
            // and repeat the whole chain.
            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_Sign1Activity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
