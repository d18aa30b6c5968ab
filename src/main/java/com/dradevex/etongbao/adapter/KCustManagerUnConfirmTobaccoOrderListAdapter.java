/*
 * Binds a list of unconfirmed orders to list rows, showing creation date, quantity with "条",
 * amount with "元", order period and update date. Each row offers detail, delete and confirm
 * actions, and each one passes the row's item to the listener set through the matching setter.
 * Unlike the confirmed list, the code never changes the delete button's visibility, and the button
 * gets a handler on every row. Data arrives through setOrderList, and the host must refresh the
 * view itself after that call.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * CM未确认 烟草订单列表
 *
 */
public class KCustManagerUnConfirmTobaccoOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so the list shows no rows until setOrderList is called.
     */
    private List<KCustManagerTobaccoOrderItem> orderList = new ArrayList<>();
    private OnOrderDetailClickListener onOrderDetailClickListener;
    private OnOrderDeleteClickListener onOrderDeleteClickListener;
    /**
     * Any of the three listeners may be left unset; a click on that action then does nothing.
     */
    private OnOrderConfirmClickListener onOrderConfirmClickListener;

    public KCustManagerUnConfirmTobaccoOrderListAdapter(Context context) {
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
        // Returns the position as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so all five text fields and all three click handlers are set
        // again below for the current item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_unconfirm_custmanager_tobacco_order_list_item, parent, false);
        }
        TextView txtCreateDate = convertView.findViewById(R.id.crt_date);
        TextView txtOrderQty = convertView.findViewById(R.id.qty);
        TextView txtOrderAmt = convertView.findViewById(R.id.amt);
        TextView txtOrderPeriod = convertView.findViewById(R.id.order_period);
        TextView txtUpdateDate = convertView.findViewById(R.id.update_date);

        // Captured as final so each handler reports this row's item when clicked.
        final KCustManagerTobaccoOrderItem order = orderList.get(position);
        // The date shown here comes from crt_date, while the confirmed list takes its date from
        // born_date.
        txtCreateDate.setText(order.getCrt_date());
        txtOrderQty.setText(order.getQty() + "条");
        txtOrderAmt.setText(order.getAmt() + "元");
        txtOrderPeriod.setText(order.getOrder_period());
        txtUpdateDate.setText(order.getUpdate_date());

        View btnDeleteOrder = convertView.findViewById(R.id.btnDeleteOrder);
        View btnConfirmOrder = convertView.findViewById(R.id.btnConfirmOrder);
        TextView orderDetail = (TextView) convertView.findViewById(R.id.see_order_detail);
        // The layout may leave out the detail view, and then no detail handler is attached.
        if (null != orderDetail) {
            orderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderDetailClickListener != null) {
                        onOrderDetailClickListener.onOrderDetailClicked(order);
                    }
                }
            });
        }

        // Each call replaces the handler a recycled row had, so a click cannot report an item
        // shown there earlier.
        btnDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOrderDeleteClickListener != null) {
                    onOrderDeleteClickListener.onOrderDeleteClicked(order);
                }
            }
        });
        // The confirm action hands the item to the host. The adapter does not remove it from the
        // list, so any change to the list is left to the caller.
        btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOrderConfirmClickListener != null) {
                    onOrderConfirmClickListener.onOrderConfirmClicked(order);
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the caller's list object without copying it. Later changes to that list show up once
     * the view is refreshed.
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

    public interface OnOrderConfirmClickListener {
        void onOrderConfirmClicked(KCustManagerTobaccoOrderItem order);
    }

    public void setOnOrderConfirmClickListener(OnOrderConfirmClickListener onOrderConfirmClickListener) {
        this.onOrderConfirmClickListener = onOrderConfirmClickListener;
    }
}
