/*
 * Shows the push-document layout and binds its views with ButterKnife, with no further behavior of
 * its own.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KPushDocActivity extends KBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k_activity_pushdoc);
        ButterKnife.bind(this);
    }

    @Override
    public void finish() {
        super.finish();

    }
}
