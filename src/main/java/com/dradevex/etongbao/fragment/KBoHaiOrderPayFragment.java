package com.dradevex.etongbao.fragment;

import android.support.v4.app.Fragment;

/**
 * 渤海订单支付（首页只为其准备参数，支付由 KNayYueOrderPayFragment 完成）
 */
public class KBoHaiOrderPayFragment extends Fragment {
}
