package com.dradevex.etongbao.fragment;

import android.support.v4.app.Fragment;

/**
 * 待付款订单
 */
public class KWaitToPayOrderFragment extends Fragment {

    /**
     * 刷新待付款订单列表
     */
    public static class EventRefreshWaiteToPayList {
    }
}
