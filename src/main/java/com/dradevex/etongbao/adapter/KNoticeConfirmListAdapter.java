/*
 * Item list adapter for a futures order. Each row shows goods_name, plus qty and price as
 * returned; no total is computed.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期货订单商品列表
 */
public class KNoticeConfirmListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private JSONArray itemsList = new JSONArray();

    public KNoticeConfirmListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemsList.length();
    }

    @Override
    public Object getItem(int position) {
        return itemsList.optJSONObject(position);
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
        // For example, qty "5" and price "230" show as "5条 × 230元".
        JSONObject item = itemsList.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.txtLeft)).setText(item.optString("goods_name"));
        ((TextView) convertView.findViewById(R.id.txtRight)).setText(item.optString("qty") + "条 × " + item.optString("price") + "元");
        return convertView;
    }

    /**
     * Only swaps the array reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setItemsList(JSONArray itemsList) {
        this.itemsList = itemsList;
    }
}
