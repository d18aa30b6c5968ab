/*
 * Hosts KBaoShang_Sign_webFragment full screen and hands it the launching intent's extras
 * unchanged as its arguments.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.baoshangapply.fragment.KBaoShang_Sign_webFragment;

/**
 * 电子账户设密：承载 KBaoShang_Sign_webFragment，启动参数 receive_no、account_no、auth_code、request_id 原样交给它。
 */
public class KBaoShang_Sign_WebActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment by itself, so
        // adding one again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new KBaoShang_Sign_webFragment();
            fragment.setArguments(getIntent().getExtras());
            // Replacing into android.R.id.content puts the fragment in the activity's root view,
            // so no layout file is needed.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
