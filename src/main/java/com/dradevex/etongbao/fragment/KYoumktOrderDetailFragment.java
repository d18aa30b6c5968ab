/*
 * Shows the amount of the order passed in the arguments, in a single padded TextView built in code
 * rather than from a layout.
 */
package com.dradevex.etongbao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevex.etongbao.bean.http.response.KYoumktOrderListResponseBean;

/**
 * 商城订单详情（参数 orderinfo）
 */
public class KYoumktOrderDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding a KYoumktOrderItem under the key "orderinfo".
        KYoumktOrderListResponseBean.KYoumktOrderItem orderinfo =
                (KYoumktOrderListResponseBean.KYoumktOrderItem) getArguments().getSerializable("orderinfo");
        TextView view = new TextView(getActivity());
        // setPadding takes raw pixels, so the spacing varies with screen density.
        view.setPadding(30, 30, 30, 30);
        view.setText("订单金额：" + orderinfo.getAmt() + " 元");
        return view;
    }
}
