package com.dradevex.etongbao.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpAddress;
import com.dradevex.etongbao.util.DialogProvider;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.net.URLDecoder;

/**
 * 南粤电子账户激活：按 KeyOpType（TypeSetPWD 设交易密码 / TypeBindCard 绑卡）加载银行的电子账户网页，
 * 网页完成后回到申请页的绑卡激活步骤，由其重新查询账户状态。
 */
public class KNanYueEAccountActiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.k_fragment_nanyue_eaccount_manager, container, false);
        BridgeWebView bridgeWebView = (BridgeWebView) mRoot.findViewById(R.id.bridgeWebView);
        bridgeWebView.registerHandler("nanYueCardWebInterfaceCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject obj = new JSONObject(URLDecoder.decode(data, "UTF-8"));
                    if (obj.optString("ret_code").equals("0000")) {
                        EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToNanYueEAccounBindCard());
                    } else {
                        DialogProvider.alert(getActivity(), "温馨提示", obj.optString("ret_msg"), "确定");
                    }
                } catch (Exception e) {
                    DialogProvider.alert(getActivity(), "电子账户操作失败，请稍后重试或联系客服");
                }
            }
        });
        KUserInfoStub userInfoStub = (KUserInfoStub) getArguments().getSerializable("KeyArguUserInfoStub");
        bridgeWebView.loadUrl(KHttpAddress.server() + "/page/eaccount?op=" + getArguments().getSerializable("KeyOpType")
                + "&user=" + Uri.encode(userInfoStub.getUuid()));
        return mRoot;
    }
}
