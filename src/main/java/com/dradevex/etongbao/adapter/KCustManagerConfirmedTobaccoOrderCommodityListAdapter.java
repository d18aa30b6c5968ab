/*
 * Shows a customer manager's confirmed order items exactly as KTobaccoOrderCommodyListAdapter
 * does.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;

/**
 * 客户经理订单商品列表: 与烟草订单商品列表相同
 */
public class KCustManagerConfirmedTobaccoOrderCommodityListAdapter extends KTobaccoOrderCommodyListAdapter {

    public KCustManagerConfirmedTobaccoOrderCommodityListAdapter(Context context) {
        super(context);
    }
}
