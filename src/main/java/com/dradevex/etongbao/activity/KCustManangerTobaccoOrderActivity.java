/*
 * Shows tobacco orders placed for the shop by a customer manager under two tabs. The unconfirmed
 * tab is a KUnConfirmCustManagerTobaccoOrdersFragment placed in container at creation. The
 * confirmed tab is a ListView fed by its adapter and loaded with command 79 each time that tab is
 * chosen. Switching tabs only swaps the visibility of the container and the list, so the hidden
 * fragment keeps its state. One loading view is shared, and it is shown or hidden through
 * setLoadingProgressVisibility.
 */
package com.dradevex.etongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KCustManagerConfirmedTobaccoOrderListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KCustManagerConfirmedTobaccoOrderListResponseBean;
import com.dradevex.etongbao.fragment.KUnConfirmCustManagerTobaccoOrdersFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;

import java.util.Random;

/**
 * 客户经理代订的烟草订单: 待确认 / 已确认
 */
public class KCustManangerTobaccoOrderActivity extends KBaseActivity {

    /**
     * The spinner shown while the confirmed list loads, and hidden as soon as any business-layer
     * reply arrives.
     */
    private View loadingProgress;
    /**
     * The view that holds the unconfirmed-orders fragment.
     */
    private View container;
    private ListView listConfirmedOrder;
    /**
     * Holds the rows of the confirmed tab. It is created once and refilled by loadConfirmedOrders.
     */
    private KCustManagerConfirmedTobaccoOrderListAdapter confirmedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_custmanager_tobacco_order);
        loadingProgress = findViewById(R.id.loadingProgress);
        container = findViewById(R.id.container);
        listConfirmedOrder = (ListView) findViewById(R.id.listConfirmedOrder);

        confirmedAdapter = new KCustManagerConfirmedTobaccoOrderListAdapter(this);
        confirmedAdapter.setOnOrderDetailClickListener(new KCustManagerConfirmedTobaccoOrderListAdapter.OnOrderDetailClickListener() {
            @Override
            public void onOrderDetailClicked(KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem order) {
                Intent intent = new Intent(KCustManangerTobaccoOrderActivity.this, KConfirmedCustManangerTobaccoOrderDetailActivity.class);
                intent.putExtra(KConfirmedCustManangerTobaccoOrderDetailActivity.ARG_KEY_ORDER_ITEM, order);
                startActivity(intent);
            }
        });
        listConfirmedOrder.setAdapter(confirmedAdapter);

        findViewById(R.id.tabUnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the list and showing the container brings back the unconfirmed fragment
                // as it was left; nothing is reloaded.
                listConfirmedOrder.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.tabConfirmed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setVisibility(View.GONE);
                listConfirmedOrder.setVisibility(View.VISIBLE);
                // Every visit to this tab sends a new request. The rows already shown stay until a
                // non-empty reply replaces them.
                loadConfirmedOrders();
            }
        });

        // Runs on every onCreate, with no check of savedInstanceState, so the container always
        // gets a fresh fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new KUnConfirmCustManagerTobaccoOrdersFragment()).commit();
    }

    /**
     * Public, so code outside this class can show or hide the shared loading view.
     */
    public void setLoadingProgressVisibility(int visibility) {
        loadingProgress.setVisibility(visibility);
    }

    private void loadConfirmedOrders() {
        JSONObject param = new JSONObject();
        // The only parameter is a random long, turned into a decimal string by prefixing an empty
        // string.
        param.put("random", "" + new Random().nextLong());
        setLoadingProgressVisibility(View.VISIBLE);
        KHttpClient.singleInstance().postData(this, 79, param, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                setLoadingProgressVisibility(View.GONE);
                // Only a successful reply with ret_code "0000" is used. Any other reply just hides
                // the spinner.
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    KCustManagerConfirmedTobaccoOrderListResponseBean orderInfoBean =
                            JSON.parseObject(result.getContent(), KCustManagerConfirmedTobaccoOrderListResponseBean.class);
                    // Content that parses to null, or a total of 0, shows 暂无订单 and leaves the rows
                    // shown before unchanged.
                    if (orderInfoBean == null || orderInfoBean.getTotal() == 0) {
                        Toast.makeText(KCustManangerTobaccoOrderActivity.this, "暂无订单", Toast.LENGTH_SHORT).show();
                    } else {
                        // The adapter takes the new list and is then told to redraw the ListView.
                        confirmedAdapter.setOrderList(orderInfoBean.getList());
                        confirmedAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
