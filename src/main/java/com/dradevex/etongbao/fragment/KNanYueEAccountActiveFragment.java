/*
 * Reuses its parent's e-account web page but changes what a result does: a success posts an event
 * instead of showing a dialog.
 */
package com.dradevex.etongbao.fragment;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.activity.KApplyETongbaoActivity;
import com.dradevex.etongbao.util.DialogProvider;

import org.simple.eventbus.EventBus;

/**
 * 南粤电子账户激活：按 KeyOpType（TypeSetPWD 设交易密码 / TypeBindCard 绑卡）加载银行的电子账户网页，
 * 网页完成后回到申请页的绑卡激活步骤，由其重新查询账户状态。
 */
public class KNanYueEAccountActiveFragment extends KNanYueEAccountManagerFragment {

    /**
     * Unlike the parent, this needs no KNanYueEAccountMainActivity host; a null result or a
     * ret_code other than "0000" shows a dialog and posts nothing.
     */
    @Override
    void onPageResult(JSONObject result) {
        if (result == null) {
            DialogProvider.alert(getActivity(), "电子账户操作失败，请稍后重试或联系客服");
        } else if ("0000".equals(result.getString("ret_code"))) {
            EventBus.getDefault().post(new KApplyETongbaoActivity.EventChangeToNanYueEAccounBindCard());
        } else {
            DialogProvider.alert(getActivity(), "温馨提示", result.getString("ret_msg"), "确定");
        }
    }
}
