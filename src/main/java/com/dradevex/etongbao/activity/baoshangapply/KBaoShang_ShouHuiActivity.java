/*
 * Places a KBaoShang_ShouHuiFragment in android.R.id.content without setting a layout of its own.
 * All the launch extras are passed to it as the fragment's arguments.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.activity.baoshangapply.fragment.KBaoShang_ShouHuiFragment;

/**
 * 借款协议签署：承载 KBaoShang_ShouHuiFragment，启动参数 code 原样交给它。
 */
public class KBaoShang_ShouHuiActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after a restore, because the fragment manager puts the fragment back together
        // with its arguments.
        if (savedInstanceState == null) {
            Fragment fragment = new KBaoShang_ShouHuiFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
