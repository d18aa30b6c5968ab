/*
 * Loads the server's signing page into a BridgeWebView and reacts to the page's signCallback
 * message. The page address carries the logged-in user's tp_id and the "code" extra, both
 * URL-encoded with Uri.encode.
 */
package com.dradevex.etongbao.activity;

import android.net.Uri;
import android.os.Bundle;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.http.KHttpAddress;
import com.dradevex.etongbao.util.DialogProvider;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子签章页：加载签署网页（带短信验证码 code），网页签署完成后通过 signCallback 回报，
 * ret_code "0000" 时以结果码 100 关闭本页。
 */
public class KMyXinYong_Sign_WebActivity extends KBaseActivity {

    BridgeWebView bridgeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_fragment_nanyue_eaccount_manager);
        bridgeWebView = (BridgeWebView) findViewById(R.id.bridgeWebView);
        // The handler is registered before the page loads, so it is in place when the page calls
        // it.
        bridgeWebView.registerHandler("signCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.optString("ret_code").equals("0000")) {
                        // Result code 100 tells the caller that signing succeeded. Any other
                        // ret_code keeps the page open and shows the server's ret_msg.
                        setResult(100);
                        finish();
                    } else {
                        DialogProvider.alert(KMyXinYong_Sign_WebActivity.this, "温馨提示", obj.optString("ret_msg"), "确定");
                    }
                } catch (JSONException e) {
                    // Data that is not a JSON object shows a fixed failure message, and the page
                    // stays open.
                    DialogProvider.alert(KMyXinYong_Sign_WebActivity.this, "协议签署失败，请稍后重试或联系客服");
                }
            }
        });
        // A missing code is sent as an empty value.
        String code = getIntent().getStringExtra("code");
        // Needs a logged-in user, because getUserInfoStub is dereferenced here.
        bridgeWebView.loadUrl(KHttpAddress.server() + "/mbx/tSignServlet?method=sign&tpid="
                + Uri.encode(KBaseApplication.getInstance().getUserInfoStub().getTp_id())
                + "&code=" + Uri.encode(code == null ? "" : code));
    }
}
