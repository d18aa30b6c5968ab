/*
 * Shows the current user's store address and opens KLocationSelectActivity when the modify button
 * is tapped.
 */
package com.dradevex.etongbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;

public class KMyStoreLocationActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_mystore_location);
        ButterKnife.bind(this);
    }

    @Bind(R.id.btnModifyLocation)
    LinearLayout btnModifyLocation;

    @Bind(R.id.txtMyStoreLocation)
    TextView txtMyStoreLocation;

    @Override
    protected void onResume() {
        super.onResume();
        // The address is read in onResume rather than onCreate, so the text is refreshed on
        // returning from the location picker if the stored user info changed there; a null or
        // empty address leaves the previous text in place.
        KUserInfoStub userInfoStub = KBaseApplication.getInstance().getUserInfoStub();
        if(userInfoStub.getAddress() != null && !userInfoStub.getAddress().equals("")){
            txtMyStoreLocation.setText(userInfoStub.getAddress());
        }
    }

    @OnClick(R.id.btnModifyLocation)
    void onModifyMyLocation(View v){
        // No result is requested; any new address is picked up by onResume when this screen
        // returns.
        Intent it = new Intent(KMyStoreLocationActivity.this, KLocationSelectActivity.class);
        this.startActivity(it);
    }
}
