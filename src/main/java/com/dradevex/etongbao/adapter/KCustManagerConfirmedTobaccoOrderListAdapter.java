/*
 * Binds a list of confirmed orders to list rows, each inflated from one layout, and shows each
 * order's date, its quantity followed by "条" and its amount followed by "元". The host passes the
 * data in through setOrderList and registers detail and delete listeners. getView attaches click
 * handlers that pass that row's order item to whichever listener is set at the moment of the
 * click. The delete button appears only for items whose can_del value equals "1".
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * CM已确认 烟草订单列表
 *
 */
public class KCustManagerConfirmedTobaccoOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount returns 0 until setOrderList is called.
     */
    private List<KCustManagerTobaccoOrderItem> orderList = new ArrayList<>();
    private OnOrderDetailClickListener onOrderDetailClickListener;
    private OnOrderDeleteClickListener onOrderDeleteClickListener;

    public KCustManagerConfirmedTobaccoOrderListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the text, listeners and visibility of the item it last showed.
        // Every view below is therefore set again for the current item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_confirmed_custmanager_tobacco_order_list_item, parent, false);
        }
        TextView txtCreateDate = convertView.findViewById(R.id.crt_date);
        TextView txtOrderQty = convertView.findViewById(R.id.qty);
        TextView txtOrderAmt = convertView.findViewById(R.id.amt);
        // The item is final so the click handlers capture it; a click reports the item bound by
        // the most recent getView for that row.
        final KCustManagerTobaccoOrderItem order = orderList.get(position);
        txtCreateDate.setText(order.getBorn_date());
        txtOrderQty.setText(order.getQty() + "条");
        txtOrderAmt.setText(order.getAmt() + "元");

        TextView txtOrderDetail = (TextView) convertView.findViewById(R.id.see_order_detail);
        // The detail view is optional, and a layout without it simply gets no detail handler.
        if (null != txtOrderDetail) {
            txtOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one registered after the
                    // rows were drawn still receives clicks.
                    if (onOrderDetailClickListener != null) {
                        onOrderDetailClickListener.onOrderDetailClicked(order);
                    }
                }
            });
        }
        View btnDeleteOrder = convertView.findViewById(R.id.btnDeleteOrder);
        // Only the exact string "1" shows the button; any other value, such as "0", takes the GONE
        // branch.
        if (order.getCan_del().equals("1")) {
            btnDeleteOrder.setVisibility(View.VISIBLE);
            btnDeleteOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOrderDeleteClickListener != null) {
                        onOrderDeleteClickListener.onOrderDeleteClicked(order);
                    }
                }
            });
        } else {
            // This must be set explicitly because a recycled row may have shown the button for an
            // earlier item. GONE also frees the space the button would take, unlike INVISIBLE.
            btnDeleteOrder.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The adapter keeps the caller's list object itself and does not notify its view, so the
     * caller must refresh the list view after this call.
     */
    public void setOrderList(List<KCustManagerTobaccoOrderItem> orderList) {
        this.orderList = orderList;
    }

    public interface OnOrderDetailClickListener {
        void onOrderDetailClicked(KCustManagerTobaccoOrderItem order);
    }

    public void setOnOrderDetailClickListener(OnOrderDetailClickListener onOrderDetailClickListener) {
        this.onOrderDetailClickListener = onOrderDetailClickListener;
    }

    public interface OnOrderDeleteClickListener {
        void onOrderDeleteClicked(KCustManagerTobaccoOrderItem order);
    }

    public void setOnOrderDeleteClickListener(OnOrderDeleteClickListener onOrderDeleteClickListener) {
        this.onOrderDeleteClickListener = onOrderDeleteClickListener;
    }
}
