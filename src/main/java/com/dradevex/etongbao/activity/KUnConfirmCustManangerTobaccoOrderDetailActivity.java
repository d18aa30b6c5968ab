package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KCustManagerUnConfirmTobaccoOrderListResponseBean;

/**
 * 待确认 订单 详情
 */
public class KUnConfirmCustManangerTobaccoOrderDetailActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_confirmed_custmanager_tobocco_order_detail);
        KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem =
                (KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem) getIntent().getSerializableExtra("argKeyorderItem");
        ((TextView) findViewById(R.id.co_num)).setText(orderItem.getCo_num());
        ((TextView) findViewById(R.id.order_id)).setText(orderItem.getOrder_id());
        ((TextView) findViewById(R.id.crt_date)).setText(orderItem.getCrt_date());
        ((TextView) findViewById(R.id.qty)).setText(orderItem.getQty() + "条");
        ((TextView) findViewById(R.id.amt)).setText(orderItem.getAmt() + "元");
        findViewById(R.id.commodityList).setVisibility(View.GONE);
    }
}
