package com.dradevex.etongbao.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页待付款订单（其列表命令不在本工程中）
 */
public class KWaitToPayOrderFragment1 extends Fragment {

    /**
     * 待付款订单刷新
     */
    public void FreshData() {
    }

    /**
     * 数据刷新
     */
    public static class freshData {
    }
}
