/*
 * Shows a fixed agreement text: after the layout is set and the views are bound, content is filled
 * from a string resource and the title is set, and pressing submit just closes the screen.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradevex.etongbao.R;

public class KAgreeProtocolActivity extends KBaseActivity {
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.content)
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nongxin_charge_agreeprotocol);
        // Binding must follow setContentView, or the required views are not found and binding
        // fails.
        ButterKnife.bind(this);
        content.setText(getResources().getString(R.string.protocol2));
        title.setText("协议内容");
    }
    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
      this.finish();
    }

}
