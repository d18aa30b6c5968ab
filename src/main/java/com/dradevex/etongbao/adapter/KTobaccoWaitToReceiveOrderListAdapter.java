/*
 * Adapter for cigarette orders awaiting receipt. Each row shows the order number, date, quantity,
 * amount, the user's address and the received status. The row's two buttons report back through
 * optional listeners, so the host screen does the detail lookup and the receipt confirmation, then
 * changes the list and refreshes it.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem;

import java.util.ArrayList;

/**
 * 烟草待收货订单列表
 */
public class KTobaccoWaitToReceiveOrderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<KWaitToReceiveOrderItem> orderList = new ArrayList<>();
    /**
     * Both listeners are optional; a button whose listener is not set does nothing when tapped.
     */
    private OnOrderDetailClickListener onOrderDetailClickListener;
    private OnOrderConfirmReceiveClickListener onOrderConfirmReceiveClickListener;

    public KTobaccoWaitToReceiveOrderListAdapter(Context context) {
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
        return position;
    }

    /**
     * position and order are final so the click listeners created below can capture them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_wait_to_receive_order_item, parent, false);
        }
        // The address line comes from the logged-in user's info, not from the order, so every row
        // shows the same address.
        final KWaitToReceiveOrderItem order = orderList.get(position);
        ((TextView) convertView.findViewById(R.id.co_num)).setText("订单号：" + order.getCo_num());
        ((TextView) convertView.findViewById(R.id.born_date)).setText(order.getBorn_date());
        ((TextView) convertView.findViewById(R.id.qty)).setText(order.getQty() + "条");
        ((TextView) convertView.findViewById(R.id.amt)).setText(order.getAmt() + "元");
        ((TextView) convertView.findViewById(R.id.txtAddress)).setText("收货地址：" + KBaseApplication.getInstance().getUserInfoStub().getAddress());
        ((TextView) convertView.findViewById(R.id.txtStatus)).setText(order.getIsConfirmReceived() ? "已收货" : "待收货");

        View btnConfirmReceive = convertView.findViewById(R.id.btnConfirmReceive);
        // The confirm button is hidden once the order is marked received, and shown again when a
        // recycled row is bound to an order that is not, so the visibility must be set on every
        // bind.
        btnConfirmReceive.setVisibility(order.getIsConfirmReceived() ? View.GONE : View.VISIBLE);
        btnConfirmReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderConfirmReceiveClickListener != null) {
                    // The position is passed along so the host can update this row after
                    // confirming, for example by marking the order received and calling
                    // notifyDataSetChanged.
                    onOrderConfirmReceiveClickListener.onOrderReceiveConfirm(position, order);
                }
            }
        });
        convertView.findViewById(R.id.see_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderDetailClickListener != null) {
                    onOrderDetailClickListener.onOrderDetailClicked(order);
                }
            }
        });
        return convertView;
    }

    /**
     * Keeps the list without notifying; call notifyDataSetChanged after setting or changing it.
     */
    public void setOrderList(ArrayList<KWaitToReceiveOrderItem> orderList) {
        this.orderList = orderList;
    }

    /**
     * Called when "see order detail" is tapped for an order.
     */
    public interface OnOrderDetailClickListener {
        void onOrderDetailClicked(KWaitToReceiveOrderItem orderItem);
    }

    public void setOnOrderDetailClickListener(OnOrderDetailClickListener onOrderDetailClickListener) {
        this.onOrderDetailClickListener = onOrderDetailClickListener;
    }

    /**
     * Called from the confirm-receipt button with the row position and its order.
     */
    public interface OnOrderConfirmReceiveClickListener {
        void onOrderReceiveConfirm(int position, KWaitToReceiveOrderItem orderItem);
    }

    public void setOnOrderConfirmReceiveClickListener(OnOrderConfirmReceiveClickListener onOrderConfirmReceiveClickListener) {
        this.onOrderConfirmReceiveClickListener = onOrderConfirmReceiveClickListener;
    }
}
