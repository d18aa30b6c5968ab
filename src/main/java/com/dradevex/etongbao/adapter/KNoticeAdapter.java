/*
 * Notice list adapter. Each row shows the notice title, and a tap opens a screen chosen by the
 * notice type. Notices whose typemy is "20" are labelled "期货订货" and open the order confirmation
 * screen for a result; all others open the detail screen with their content.
 */
package com.dradevex.etongbao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KNoticeDocDetailActivity;
import com.dradevex.etongbao.activity.KNotice_ConfirmOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表: 普通消息打开详情, 期货消息(typemy=20)打开订货确认
 */
public class KNoticeAdapter extends BaseAdapter {
    /**
     * Kept in order to start activities. For typemy "20" rows it is cast to Activity, so the
     * adapter must be built with an Activity when such rows can appear.
     */
    private Context context;
    private LayoutInflater inflater;
    private JSONArray transList = new JSONArray();

    public KNoticeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return transList.length();
    }

    @Override
    public Object getItem(int position) {
        return transList.optJSONObject(position);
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
        final JSONObject item = transList.optJSONObject(position);
        // Compared as a string, so a typemy of "20" in either string or numeric JSON form matches,
        // since optString turns the number 20 into "20".
        final boolean isFeature = "20".equals(item.optString("typemy"));
        ((TextView) convertView.findViewById(R.id.txtLeft)).setText(item.optString("title"));
        ((TextView) convertView.findViewById(R.id.txtRight)).setText(isFeature ? "期货订货" : "");
        // A new listener is set on each bind, replacing the one left by the previous item on a
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole notice is passed as its JSON text under "data". Request code 10 sends
                // the result back to the host activity's onActivityResult.
                if (isFeature) {
                    intent.setClass(context, KNotice_ConfirmOrderActivity.class);
                    intent.putExtra("data", item.toString());
                    ((Activity) context).startActivityForResult(intent, 10);
                } else {
                    // Only the "content" field is passed to the detail screen.
                    intent.setClass(context, KNoticeDocDetailActivity.class);
                    intent.putExtra("content", item.optString("content"));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Only swaps the array reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setTransList(JSONArray transList) {
        this.transList = transList;
    }
}
