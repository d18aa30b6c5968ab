/*
 * Loads one e-account operation page into a BridgeWebView and waits for the page to call the
 * registered bridge handler. The handler URL-decodes and parses the page's data, then hands the
 * JSONObject, or null on any failure, to onPageResult, which subclasses can override. The
 * arguments must hold KeyArguUserInfoStub and KeyOpType; phone is optional.
 */
package com.dradevex.etongbao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpAddress;
import com.dradevex.etongbao.util.DialogProvider;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.net.URLDecoder;

/**
 * The bank's e-account page for one operation (KeyOpType: TypeSetPWD, TypeBindCard, TypeMyBankCard,
 * TypeChangePwd, TypeResetPwd, TypeAccountChangePhoneNumber / TypeAccountResetPhoneNumber with "phone").
 * The page reports its result to nanYueCardWebInterfaceCallback; a success goes back to the menu.
 */
public class KNanYueEAccountManagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_manager, container, false);
        BridgeWebView bridgeWebView = (BridgeWebView) root.findViewById(R.id.bridgeWebView);
        // Registered before loadUrl, so the handler already exists when the page can first call
        // it.
        bridgeWebView.registerHandler("nanYueCardWebInterfaceCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject result;
                // Any decoding or parsing exception becomes a null result, so onPageResult sees a
                // single failure case instead of an exception.
                try {
                    result = JSON.parseObject(URLDecoder.decode(data, "UTF-8"));
                } catch (Exception e) {
                    result = null;
                }
                onPageResult(result);
            }
        });
        KUserInfoStub userInfoStub = (KUserInfoStub) getArguments().getSerializable("KeyArguUserInfoStub");
        // op is the argument's string form, appended without encoding, while user is Uri-encoded.
        // For op TypeBindCard and uuid "u 1" the query is op=TypeBindCard&user=u%201.
        String url = KHttpAddress.server() + "/page/eaccount?op=" + getArguments().getSerializable("KeyOpType")
                + "&user=" + Uri.encode(userInfoStub.getUuid());
        // phone is appended only when that argument exists; a missing key yields null and the URL
        // gets no phone parameter.
        if (getArguments().getString("phone") != null) {
            url += "&phone=" + Uri.encode(getArguments().getString("phone"));
        }
        bridgeWebView.loadUrl(url);
        return root;
    }

    /** @param result the page's answer, null when it can't be read */
    void onPageResult(JSONObject result) {
        // This cast means the base version requires a KNanYueEAccountMainActivity host.
        // "0000".equals(...) sends a missing ret_code to the failure branch.
        final KNanYueEAccountMainActivity parent = (KNanYueEAccountMainActivity) getActivity();
        if (result == null) {
            DialogProvider.alert(parent, "电子账户操作失败，请稍后重试");
        } else if ("0000".equals(result.getString("ret_code"))) {
            DialogProvider.alert(parent, "温馨提示", result.getString("ret_msg"), "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogProvider.hideAlertDialog();
                    // The dialog is hidden first, then the host returns to its root fragment.
                    parent.popupToRootFragment();
                }
            });
        } else {
            DialogProvider.alert(parent, "温馨提示", result.getString("ret_msg"), "确定");
        }
    }
}
