package com.dradevex.etongbao.activity;

/**
 * 待确认 订单 详情: 与已确认订单详情相同
 */
public class KUnConfirmCustManangerTobaccoOrderDetailActivity extends KConfirmedCustManangerTobaccoOrderDetailActivity {
}
