/*
 * Loads a signing web page keyed by the "code" argument into a JS-bridge WebView, then waits for
 * the page to report the result through a bridge handler. On success it posts command 114 to
 * record the final step and shows a completion alert whose button finishes the host activity. On
 * failure it shows the page's own message. userInfoStub, taken from the application in onAttach,
 * supplies the user id placed in the page address.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.dradevex.etongbao.http.KHttpAddress;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.BusinessEncryptUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.Random;

public class KBaoShang_ShouHuiFragment extends Fragment {

    @Bind(R.id.bridgeWebView)
    BridgeWebView bridgeWebView;

    /**
     * Fetched in onAttach, so it is already set when onCreateView builds the URL.
     */
    private KUserInfoStub userInfoStub;

    private String curOpType;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        userInfoStub = KBaseApplication.getInstance().getUserInfoStub();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_manager, container, false);
        ButterKnife.bind(this, mRoot);
        // The handler is registered before the page loads, so a call from the page can find it.
        exposeJavaInterface();
        loadSetPwdWebPage();
        return mRoot;
    }

    /**
     * 加载网页进行设密操作
     */
    private void loadSetPwdWebPage() {
        // Address and level are read from the same index 123 of KHttpAddress's URLS and LEVELS
        // arrays.
        String url = KHttpAddress.URLS[123];
        int level = KHttpAddress.LEVELS[123];

        try {
            JSONObject requestContent = new JSONObject();
            requestContent.put("random", "" + new Random().nextLong());
            requestContent.put("code", getArguments().getString("code"));
            String requestJSONStr = requestContent.toJSONString();
            String user = userInfoStub.getUuid();
            BusinessEncryptUtil.getDesEnCode(level, requestJSONStr, userInfoStub);
            BusinessEncryptUtil.getVerifyCode(level, requestJSONStr, userInfoStub);

            // The query carries the user uuid, the "code" argument, a fixed templ_no of 3000 and a
            // freshly drawn random long.
            url = url + "?user=" + user + "&code=" + getArguments().getString("code") + "&templ_no=3000&random=" +
                    new Random().nextLong();

            LogUtils.e("南粤电子账户设密页请求URL：" + url);

            bridgeWebView.loadUrl(url);

        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException from the encryption calls skips loading the page, and the
            // alert tells the user to redo the step later from account management.
            e.printStackTrace();
            DialogProvider.alert(getActivity(), "温馨提示", "请求数据构建失败,您可以在登录后在账户管理模块重新进行设密操作", "确定");
        }
    }



    private void exposeJavaInterface() {
        bridgeWebView.registerHandler("nanYueCardWebInterfaceCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                try {
                    // The page sends URL-encoded JSON, so it is decoded as UTF-8 before parsing.
                    // Any decode or parse exception falls through to the generic failure alert.
                    String s = URLDecoder.decode(data, "UTF-8");
                    LogUtils.e("从网页得到的URL解码后的数据:" + s);
                    org.json.JSONObject obj = new org.json.JSONObject(s);
                    // Only ret_code "0000" goes on to the step update; any other code shows the
                    // page's ret_msg instead.
                    if (obj.optString("ret_code").equals("0000")){
                        getSteps();
                    }else{//协议签约失败
                        DialogProvider.alert(getActivity(), "温馨提示", obj.optString("ret_msg"), "确定");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogProvider.alert(getActivity(), "协议签署失败，请稍后重试或联系客服");
                }
            }
        });

    }

    /**
     * Posts command 114 with fixed values that differ from the first step's request. A
     * business-layer reply hides the progress bar and shows the completion alert, whose button
     * closes the alert and finishes the host activity. An HTTP-layer failure hides the bar and
     * shows a retry toast.
     */
    private void getSteps() {
        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "9");
        json.put("is_last", "1");
        json.put("req_flag","3");


        KHttpClient.singleInstance().postData(getActivity(), 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                DialogProvider.alert(getActivity(), "温馨提示：", "您的授信申请已全部完成，感谢您的使用！", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        getActivity().finish();
                    }
                });
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_ShouHuiFragment.this.getActivity(), "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
