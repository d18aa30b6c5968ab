/*
 * Item list adapter for a cigarette order. Each row shows the item name and the ordered quantity
 * qty_ord in 条; KCustManagerConfirmedTobaccoOrderCommodityListAdapter reuses it unchanged.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 烟草订单商品列表
 */
public class KTobaccoOrderCommodyListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Empty by default, so the list has no rows until setItemsList is called.
     */
    private List<KTobaccoCommodityItem> itemsList = new ArrayList<>();

    public KTobaccoOrderCommodyListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_two_text_item, parent, false);
        }
        // Only qty_ord is shown here, not any other quantity the item holds.
        KTobaccoCommodityItem item = itemsList.get(position);
        ((TextView) convertView.findViewById(R.id.txtLeft)).setText(item.getItem_name());
        ((TextView) convertView.findViewById(R.id.txtRight)).setText(item.getQty_ord() + "条");
        return convertView;
    }

    /**
     * Keeps the caller's list without notifying; call notifyDataSetChanged after setting it.
     */
    public void setItemsList(List<KTobaccoCommodityItem> itemsList) {
        this.itemsList = itemsList;
    }
}
