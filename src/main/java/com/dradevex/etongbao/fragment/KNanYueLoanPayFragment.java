package com.dradevex.etongbao.fragment;

import android.support.v4.app.Fragment;

/**
 * 南粤借款还款（借款列表只为其准备参数，还款由 KNayYueOrderPayFragment 完成）
 */
public class KNanYueLoanPayFragment extends Fragment {
}
