/*
 * Titles the screen and starts it with KWaitToPayOrderFragment in containerpart. changeFragment is
 * public so that the shown page can be swapped for another.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.fragment.KWaitToPayOrderFragment;

/**
 * 待付款订单：订单列表及其后的签约、支付页面都在 containerpart 中切换
 */
public class KWaitToPayOrderActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_jumpmiddle);
        ((TextView) findViewById(R.id.title)).setText("待付款订单");
        // Runs only on first creation; after a restore the fragment manager puts back the page
        // that was shown.
        if (savedInstanceState == null) {
            changeFragment(new KWaitToPayOrderFragment(), false);
        }
    }

    /**
     * Replaces the page in containerpart. With addToBackStack, back returns to the previous page;
     * commitAllowingStateLoss allows the swap even after the state is saved.
     */
    public void changeFragment(Fragment target, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.containerpart, target);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
