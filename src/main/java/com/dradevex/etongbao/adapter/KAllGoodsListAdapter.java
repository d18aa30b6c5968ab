/*
 * List adapter for cigarette goods, one row per JSON object. The left text is item_name and the
 * right text is pri_wsale followed by "元/条"; for example, a pri_wsale of "120" shows "120元/条".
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
 * 卷烟商品列表
 */
public class KAllGoodsListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty array, so the list shows no rows until data is set.
     */
    private JSONArray billListData = new JSONArray();

    public KAllGoodsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return billListData.length();
    }

    @Override
    public Object getItem(int position) {
        return billListData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; both texts are overwritten on every bind, so no
        // stale values remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_two_text_item, parent, false);
        }
        JSONObject item = billListData.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.txtLeft)).setText(item.optString("item_name"));
        ((TextView) convertView.findViewById(R.id.txtRight)).setText(item.optString("pri_wsale") + "元/条");
        return convertView;
    }

    /**
     * Only swaps the array reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setBillListData(JSONArray billListData) {
        this.billListData = billListData;
    }
}
