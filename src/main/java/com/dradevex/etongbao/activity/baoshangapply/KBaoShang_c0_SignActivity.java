/*
 * Shows an agreement document in a WebView and lets the user confirm it. onCreate binds the views,
 * configures the WebView, then calls getWeburl. getWeburl asks the server (command 126) for the
 * document's address and loads it when the reply succeeds. The submit view finishes with result
 * code 200 only when the check box bound as cb is ticked, so the caller can tell a confirmation
 * from a back press, which keeps the default result.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KYoumktOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONException;

public class KBaoShang_c0_SignActivity extends KBaseActivity {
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

    HttpHandler pictureGetTask;
    String receive_no = "";
    @Bind(R.id.webview)
    WebView webview;
    KYoumktOrderListResponseBean.KYoumktOrderItem orderinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_sign);
        ButterKnife.bind(this);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box only shows a toast and keeps the activity open; setResult(200)
                // is reached only from the else branch.
                if(!cb.isChecked()){
                    Toast.makeText(KBaoShang_c0_SignActivity.this,"请阅读并同意协议内容",Toast.LENGTH_LONG).show();
                    return;
                }else{
                    setResult(200);
                    finish();
                }
            }
        });

        // JavaScript is turned on and the cache is bypassed, so the document is always loaded from
        // the network; MyWebChromeClient supplies the dialogs for any alert() the page raises.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // getExtras() must be non-null and carry receive_no and orderinfo; getWeburl reads
        // receive_no from the intent again rather than using this field.
        receive_no = getIntent().getExtras().getString("receive_no");
            getWeburl();
        orderinfo = (KYoumktOrderListResponseBean.KYoumktOrderItem) getIntent().getExtras().getSerializable("orderinfo");

    }
    final class MyWebChromeClient extends WebChromeClient {
        /**
         * Returning true tells the WebView the alert is handled here, so the page's script waits
         * until result.confirm (OK button) or result.cancel (dialog cancelled) is called; if
         * neither ran, the script would stay blocked.
         */
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(KBaoShang_c0_SignActivity.this).setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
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
     * Requests the address of the C0 agreement document for this receive number and loads it into
     * the WebView.
     */
    void getWeburl()
    {
        // Cancelling the progress dialog cancels the pending requests registered for this
        // activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_c0_SignActivity.this);
            }
        });
        JSONObject json=new JSONObject();
        json.put("file_type","C0");
        json.put("flag","2");
        json.put("receiveno",getIntent().getExtras().getString("receive_no"));
        KHttpClient.singleInstance().postData(this, 126, json .toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // The progress bar is hidden only in this callback; any ret_code other than 0000
                // leaves the WebView without a page and shows no message.
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {
                        // The content field is itself a JSON string whose fileData member holds
                        // the URL to load.
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());
                        webview.loadUrl(contentJSON.optString("fileData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            }

        });
    }


}
