/*
 * Hosts a JavaScript-bridge web page that is opened with a signed query parameter. After binding,
 * a handler is registered for the page's re-login request. getSteps then asks the server for its
 * time, builds a JSON object from the user's tp_id and that time, Base64-encodes it and loads the
 * page with it as the URL-encoded sign. The re-login callback runs the same sequence again, so
 * each reload carries a sign built from a new server time. encode is a separate static DES/CBC
 * helper returning unpadded Base64.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class KYouMKtFragment extends Fragment {
    /**
     * Initialisation vector shared by every encode call.
     */
    private static byte[] iv = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    @Bind(R.id.bridgeWebView)
    BridgeWebView bridgeWebView;

    private KUserInfoStub userInfoStub;

    private String curOpType;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        userInfoStub = KBaseApplication.getInstance().getUserInfoStub();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_manager, container, false);

        ButterKnife.bind(this, mRoot);
        // The handler is registered before the first page load, so the page can call it as soon as
        // it runs.
        exposeJavaInterface();

        getSteps();
        return mRoot;
    }

    //获取服务器时间，生成签名后加载页面
    private void getSteps() {
        final JSONObject json = new JSONObject();
        json.put("function", "get_server_time");

        KHttpClient.singleInstance().postData(getActivity(), 100, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack(){
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                try {
                    org.json.JSONObject temp = new org.json.JSONObject(result.getContent());
                    // The time sits two levels deep: the response content holds a "content"
                    // string, which is parsed again, and its "data" field is the time.
                    org.json.JSONObject content = new org.json.JSONObject(temp.optString("content"));
                    String time = content.optString("data");

                    org.json.JSONObject sign = new org.json.JSONObject();
                    sign.put("tp_id", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
                    sign.put("request_time", time);
                    // Base64.DEFAULT inserts line breaks into long output; loadSetPwdWebPage
                    // URL-encodes those along with any '+', '/' and '='.
                    loadSetPwdWebPage(Base64.encodeToString(sign.toString().getBytes(), Base64.DEFAULT));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure hides any progress dialog and tells the user, provided the
                    // fragment is still attached.
                    DialogProvider.hideProgressBar();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "页面加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                // On an HTTP failure only the dialog is hidden and no message is shown.
                DialogProvider.hideProgressBar();
            }
        });
    }

    /**
     * DES加密，结果为Base64编码
     * @param plainText 明文
     * @return
     * @throws Exception
     */
    public static String encode(String plainText) throws Exception {
        String secretKey = "CHANGEME";
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        // PKCS5 padding fills up to the 8-byte DES block, so an 11-byte text becomes 16 encrypted
        // bytes before Base64.
        byte[] encryptedData = cipher.doFinal(plainText.getBytes());
        // NO_PADDING drops the trailing '=' characters from the Base64 text.
        return Base64.encodeToString(encryptedData, Base64.NO_PADDING);
    }

    private void loadSetPwdWebPage(String sign) {
        String url=null;
        try{
            // URL-encoding keeps Base64's '+', '/' and '=' from being read as query syntax.
            url= "https://www.youmkt.com/et/oauth/index"+"?sign="+URLEncoder.encode(sign,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the address is logged; the sign in its query identifies the user.
        LogUtils.e("优市网地址请求URL：" + url.substring(0, url.indexOf('?')));
        bridgeWebView.loadUrl(url);
    }

    private void exposeJavaInterface() {
        bridgeWebView.registerHandler("YouMktReLoginCallBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data sent by the page is not read; a re-login request just repeats the time
                // request and page load.
                getSteps();
            }
        });
    }
}
