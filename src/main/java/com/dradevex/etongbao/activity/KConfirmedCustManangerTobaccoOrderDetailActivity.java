/*
 * Shows one confirmed order passed in through the intent. It reads the serialized order item,
 * fills five text views with its header values and lists its commodities through an adapter. If no
 * order arrives it shows an error toast and closes before any layout is set.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KCustManagerConfirmedTobaccoOrderCommodityListAdapter;
import com.dradevex.etongbao.bean.http.response.KCustManagerConfirmedTobaccoOrderListResponseBean;

/**
 * 已核准 订单 详情
 */
public class KConfirmedCustManangerTobaccoOrderDetailActivity extends KBaseActivity {
    /**
     * 订单
     */
    public final static String ARG_KEY_ORDER_ITEM = "argKeyorderItem";
    /**
     * Set once in onCreate from the ARG_KEY_ORDER_ITEM extra, and only read after the null check
     * there.
     */
    KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem;
    KCustManagerConfirmedTobaccoOrderCommodityListAdapter adapter;
    @Bind(R.id.co_num)
    TextView coNum;
    @Bind(R.id.order_id)
    TextView orderId;
    @Bind(R.id.crt_date)
    TextView crtDate;
    @Bind(R.id.qty)
    TextView qty;
    @Bind(R.id.amt)
    TextView amt;
    @Bind(R.id.commodityList)
    ListView commodityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderItem = (KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem) getIntent()
                .getSerializableExtra(ARG_KEY_ORDER_ITEM);
        if (orderItem == null) {
            Toast.makeText(this, "错误:没有传递订单数据", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Inflating and binding happen after the null check, so the early return leaves the view
        // fields unbound and nothing below touches them.
        setContentView(R.layout.k_activity_confirmed_custmanager_tobocco_order_detail);
        ButterKnife.bind(this);

        coNum.setText(orderItem.getCo_num());
        orderId.setText(orderItem.getOrder_id());
        crtDate.setText(orderItem.getBorn_date());
        // Units are appended as text, so a quantity of 5 shows as "5条" and an amount of 120 shows
        // as "120元".
        qty.setText(orderItem.getQty() + "条");
        amt.setText(orderItem.getAmt() + "元");

        adapter = new KCustManagerConfirmedTobaccoOrderCommodityListAdapter(this);
        // The adapter gets the order's items before it is attached, so the list first draws with
        // them.
        adapter.setItemsList(orderItem.getItems());
        commodityList.setAdapter(adapter);
    }
}
