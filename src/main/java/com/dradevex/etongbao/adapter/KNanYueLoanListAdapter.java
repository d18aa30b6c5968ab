/*
 * Loan list adapter. Each row shows the borrowed amount, the total to repay and the due date of
 * one KNanYueLoanItem, with the text labels and units added here.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款列表：借款金额、应还总额、到期日
 */
public class KNanYueLoanListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<KNanYueLoanListResponseBean.KNanYueLoanItem> loanListData = new ArrayList<KNanYueLoanListResponseBean.KNanYueLoanItem>();

    /**
     * Only the context is used to build the inflater.
     */
    public KNanYueLoanListAdapter(Context context, boolean isPart) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike most adapters in this package, setting data here refreshes the list at once.
     */
    public void setLoanListData(List<KNanYueLoanListResponseBean.KNanYueLoanItem> loanListData) {
        this.loanListData = loanListData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loanListData.size();
    }

    @Override
    public Object getItem(int position) {
        return loanListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.k_listview_nanyue_loan_item, parent, false);
        }
        // Values are shown as their getters return them, with "元" appended to both amounts.
        KNanYueLoanListResponseBean.KNanYueLoanItem item = loanListData.get(position);
        ((TextView) convertView.findViewById(R.id.loan_amt)).setText("借款金额：" + item.getLoan_amt() + " 元");
        ((TextView) convertView.findViewById(R.id.total_balance)).setText("应还总额：" + item.getTotal_balance() + " 元");
        ((TextView) convertView.findViewById(R.id.expiration_date)).setText("到期日：" + item.getExpiration_date());
        return convertView;
    }
}
