/*
 * Spinner adapter that shows the bank_name of each KBankItemBean in a list.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.bean.normal.KBankItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 开户行下拉列表：每行显示银行名称。
 */
public class KBankSelectSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Empty until setBankList is called, so the spinner starts with no entries.
     */
    private List<KBankItemBean> bankList = new ArrayList<KBankItemBean>();

    public KBankSelectSpinnerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must call
     * notifyDataSetChanged after setting or changing it.
     */
    public void setBankList(List<KBankItemBean> bankList) {
        this.bankList = bankList;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * BaseAdapter's getDropDownView calls getView, so the closed spinner and the open drop-down
     * use this same row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_spinner_dropdown_item is a TextView, which is why the whole row
            // is cast directly.
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(bankList.get(position).getBank_name());
        return convertView;
    }
}
