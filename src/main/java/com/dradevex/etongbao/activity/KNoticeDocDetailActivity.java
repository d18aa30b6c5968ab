/*
 * Displays the "content" string from the launching intent's extras in the content text view and
 * hides the title view. The intent must carry extras, since getExtras() is used without a check.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KNoticeDocDetailActivity extends KBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_pushdoc);

        ButterKnife.bind(this);
        TextView contenttv = (TextView) findViewById(R.id.content);
        TextView title = (TextView) findViewById(R.id.title1);
        title.setVisibility(View.GONE);
        contenttv.setText(getIntent().getExtras().getString("content"));
    }

    @Override
    public void finish() {
        super.finish();
    }

}
