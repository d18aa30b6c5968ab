package com.dradevex.etongbao.fragment;

import com.dradevex.etongbao.activity.KTobaccoGoodsReserveActivity;

/**
 * 烟草订单详情：即订货页面中的订单详情页（参数 argKeyorderItem）
 */
public class KTobaccoOrderDetailFragment extends KTobaccoGoodsReserveActivity.KTobaccoOrderDetailPage {
}
