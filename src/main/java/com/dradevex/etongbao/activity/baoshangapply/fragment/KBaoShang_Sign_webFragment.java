/*
 * Runs a password setup step for a bank account in a bridge web view, then reports the step to the
 * server and closes the host activity. Creating the view binds the web view, registers the page
 * callback and starts a status request. If the reply says the password is already set, the flow
 * goes straight to the step report. Otherwise it fetches a page address and code, packs and signs
 * them with the cached user info and loads that page, which answers through the registered
 * handler. The fragment arguments must supply receive_no, account_no, request_id and auth_code.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.content.Context;
import android.content.DialogInterface;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Random;

public class KBaoShang_Sign_webFragment extends Fragment {
    @Bind(R.id.bridgeWebView) BridgeWebView bridgeWebView;
    /**
     * Set in onAttach and read later by loadSetPwdWebPage, so the page request uses the user info
     * present at attach time.
     */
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
        // Binding must come before exposeJavaInterface, because bridgeWebView stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, mRoot);
        // The handler is registered before getstates can start any page load, so the page's
        // callback has a target when it answers.
        exposeJavaInterface();
        getstates();
        return mRoot;
    }


    /**
     * Posts command 131 and branches on tradepwdstatus in the reply. "Y" goes to getSteps; any
     * other value goes to getPwdUrl, including a missing field, for which optString returns an
     * empty string.
     */
    void getstates() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the progress dialog asks the client to cancel the requests tied to
                // this activity.
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        JSONObject json = new JSONObject();
        json.put("receive_no", getArguments().getString("receive_no"));
        json.put("account_no", getArguments().getString("account_no"));
        KHttpClient.singleInstance().postData(getActivity(), 131, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                // The progress bar is hidden before the code check, so a reply other than "0000"
                // ends the flow here without a message.
                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {

                        // The content is parsed with org.json, not fastjson; a parse failure is
                        // only printed, and the flow stops.
                        org.json.JSONObject json = new org.json.JSONObject(result.getContent());
                        if (json.optString("tradepwdstatus").equals("Y")) {
                            getSteps();
                        } else {
                            getPwdUrl();
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts command 133 with the same two argument values and passes the reply's code and pwd_url
     * to loadSetPwdWebPage. Missing fields arrive there as empty strings.
     */
    void getPwdUrl() {
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        JSONObject json = new JSONObject();
        Random random = new Random();

        json.put("receive_no", getArguments().getString("receive_no"));
        json.put("account_no", getArguments().getString("account_no"));
        KHttpClient.singleInstance().postData(getActivity(), 133, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                DialogProvider.hideProgressBar();
                if (result.getRet_code().equals("0000")) {
                    try {

                        org.json.JSONObject json = new org.json.JSONObject(result.getContent());

                        loadSetPwdWebPage(json.optString("code"),json.optString("pwd_url"));
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the page address from entry 134. The JSON of page address, account, request id, auth
     * code and code is turned into content and signature by BusinessEncryptUtil at that entry's
     * level, and both go into the query with the user's uuid.
     */
    private void loadSetPwdWebPage(String code,String pwdUrl) {

        String url = KHttpAddress.URLS[134];
        int level = KHttpAddress.LEVELS[134];
        try {
            JSONObject requestContent = new JSONObject();
            requestContent.put("pwd_url", pwdUrl);
            requestContent.put("account_no", getArguments().getString("account_no"));
            requestContent.put("request_id", getArguments().getString("request_id"));
            requestContent.put("auth_code", getArguments().getString("auth_code"));
            requestContent.put("code", code);
            String requestJSONStr = requestContent.toJSONString();
            String user = userInfoStub.getUuid();
            // Content and signature are made from the same JSON string and level, so a change to
            // the payload must go into both.
            String content = BusinessEncryptUtil.getDesEnCode(level, requestJSONStr, userInfoStub);
            String signature = BusinessEncryptUtil.getVerifyCode(level, requestJSONStr, userInfoStub);

            try {
                // The parameters begin with '&', so the address in URLS[134] is expected to carry
                // a query already. Content is URL-encoded so that characters with meaning in a
                // query survive the trip.
                url += ("&user=" + user + "&content=" + URLEncoder.encode(content, "UTF-8") + "&signature=" + signature);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Only the base address is logged; the query carries the user's credentials
            LogUtils.e("包商修改密码URL："+KHttpAddress.URLS[134]);
            bridgeWebView.loadUrl(url);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            // If either BusinessEncryptUtil call throws, nothing is loaded and this alert is shown
            // instead.
            DialogProvider.alert(getActivity(), "温馨提示", "加载包商银行密码修改页面失败，请稍后重试", "确定");
        }


    }

    /**
     * Registers bsSetPwdCallback for the page. It receives URL-encoded JSON, decodes it as UTF-8,
     * and continues to getSteps on ret_code "0000"; otherwise it shows the page's ret_msg.
     */
    private void exposeJavaInterface() {
        bridgeWebView.registerHandler("bsSetPwdCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // URLDecoder turns '+' into a space, so a literal plus must arrive
                    // percent-encoded. For example, %7B%22ret_code%22%3A%220000%22%7D decodes to
                    // {"ret_code":"0000"} and leads to getSteps.
                    String s = URLDecoder.decode(data, "UTF-8");
                    LogUtils.e("从网页得到的URL解码后的数据:" + s);
                    org.json.JSONObject obj;
                    obj = new org.json.JSONObject(s);

                    if (obj.optString("ret_code").equals("0000")) {
                        getSteps();
                    } else {
                        DialogProvider.alert(getActivity(), "温馨提示", obj.optString("ret_msg"), "确定");
                    }


                } catch (Exception e) {
                    // Every failure ends in the same generic alert: null data, a bad escape or
                    // invalid JSON.
                    e.printStackTrace();
                    DialogProvider.alert(getActivity(), "密码设置失败，请稍后重试或联系客服");
                }
            }
        });

    }

    /**
     * Posts command 114 with fixed field values. It is reached both when the status reply shows
     * the password already set and when the page reports success.
     */
    private void getSteps(){



        JSONObject json = new JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "4");
        json.put("is_last", "0");
        json.put("req_flag", "3");

        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });
        KHttpClient.singleInstance().postData(getActivity(), 114, json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        // Only a successful business-layer response is treated as done and closes
                        // the host activity; any other response keeps it open.
                        DialogProvider.hideProgressBar();
                        // Both the transport flag and the business code must show success. For
                        // example, isReturnSuccess true with ret_code "0001" still gives the retry
                        // toast.
                        if (!isReturnSuccess || !"0000".equals(result.getRet_code())) {
                            Toast.makeText(getActivity(), "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getActivity(), "密码设置完毕!", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String content) {
                        // The progress bar is hidden here too, so a transport failure does not
                        // leave it on screen.
                        DialogProvider.hideProgressBar();
                        Toast.makeText(getActivity(), "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });



    }

}
