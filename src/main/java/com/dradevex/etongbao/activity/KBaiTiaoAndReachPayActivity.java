/*
 * Shows only a title: 货到付款 when the extra KeyTransType is "2", otherwise 白条支付. The title is set
 * before super.onCreate so that the plain screen picks it up.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;

public class KBaiTiaoAndReachPayActivity extends KPlainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("2".equals(getIntent().getStringExtra("KeyTransType")) ? "货到付款" : "白条支付");
		super.onCreate(savedInstanceState);
	}
}
