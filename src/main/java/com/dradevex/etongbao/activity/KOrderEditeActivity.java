/*
 * Opens an order-editing web page in a JS bridge web view, signed with the server's clock.
 * onCreate binds the view, registers two bridge handlers, then calls getTimes. getTimes fetches
 * the server time and passes a Base64 token of the user's tp_id and that time to
 * loadSetPwdWebPage, which loads the page. The page can call back to repeat that sequence, or to
 * close the screen after asking the pending-payment list to refresh.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.fragment.KWaitToPayOrderFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * 编辑订单跳转页面
 */
public class KOrderEditeActivity extends KBaseActivity {

    private KUserInfoStub userInfoStub;
    private String curOpType;

    @Bind(R.id.bridgeWebView)
    BridgeWebView bridgeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_order_edite);

        // Binding must come before exposeJavaInterface, which dereferences bridgeWebView.
        // Registering the handlers before getTimes means they exist before any page loads.
        ButterKnife.bind(this);

        exposeJavaInterface();
        getTimes();

    }

    // 从服务器获取时间
    private void getTimes() {
        JSONObject postJson = new JSONObject();
        postJson.put("function", "get_server_time");
        KHttpClient.singleInstance().postData(KOrderEditeActivity.this, 100, postJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        if (!isReturnSuccess) {
                            Toast.makeText(KOrderEditeActivity.this, "获取服务器时间失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // The time sits two levels deep: the response content is JSON whose
                            // content field is itself JSON text, and that text's data field holds
                            // the time. Malformed JSON at either level throws JSONException into
                            // the catch below.
                            org.json.JSONObject token = new org.json.JSONObject(result.getContent());
                            String date = new org.json.JSONObject(token.optString("content")).optString("data");
                            org.json.JSONObject temp = new org.json.JSONObject();
                            temp.put("tp_id", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
                            temp.put("request_time", date);
                            // Base64.DEFAULT wraps long output and ends it with a newline, so the
                            // sign carries line breaks that URLEncoder later encodes.
                            loadSetPwdWebPage(Base64.encodeToString(temp.toString().getBytes(), Base64.DEFAULT));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogProvider.hideProgressBar();
                            Toast.makeText(KOrderEditeActivity.this, "获取服务器时间失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();

                    }
                });
    }

    // 加载URL
    private void loadSetPwdWebPage(String sign) {

        String url = null;
        try {
            // The sign is URL-encoded because Base64 output can contain '+', '/', '=' and
            // newlines, which would otherwise break the query string.
            url = "https://www.market.example/mtobacco_etongbao/oauth?sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the address is logged; the sign in its query identifies the user.
        LogUtils.e("商城地址请求URL：" + url.substring(0, url.indexOf('?')));
        bridgeWebView.loadUrl(url);
    }

    private static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};

    // 加密处理
    public static String encode(String plainText) throws Exception {
        String secretKey = "CHANGEME";

        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] encryptedData = cipher.doFinal(plainText.getBytes());
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    /**
     * Registers the two handlers the page can call; neither answers through the CallBackFunction,
     * so the page gets no response data.
     */
    private void exposeJavaInterface() {

        //调用登录
        bridgeWebView.registerHandler("YouMktReLoginCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getTimes();
            }
        });

        bridgeWebView.registerHandler("YouMktRedirectIndexCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The refresh event is posted before finishing, so the pending-payment list
                // reloads when this screen closes.
                EventBus.getDefault().post(new KWaitToPayOrderFragment.EventRefreshWaiteToPayList());
                KOrderEditeActivity.this.finish();
            }
        });
    }
}
