/*
 * Switches between two fragments declared in its layout by showing one and hiding the other, so
 * both keep their views and state. Each tab view is marked selected while its fragment is shown,
 * and the home tab is chosen at creation.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradevex.etongbao.R;

/** The main screen: the home tab and the account tab (the fragments named in its layout). */
public class KMainActivity extends KBaseActivity {

    private Fragment homeFragment;
    private Fragment accountFragment;
    private View tabHome;
    private View tabAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_main);
        homeFragment = getSupportFragmentManager().findFragmentById(R.id.homeFragment);
        accountFragment = getSupportFragmentManager().findFragmentById(R.id.accountFragment);
        tabHome = findViewById(R.id.tabHome);
        tabAccount = findViewById(R.id.tabAccount);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs; any view other than tabHome shows the account
                // fragment.
                showTab(v == tabHome);
            }
        };
        tabHome.setOnClickListener(tabListener);
        tabAccount.setOnClickListener(tabListener);
        showTab(true);
    }

    private void showTab(boolean home) {
        tabHome.setSelected(home);
        tabAccount.setSelected(!home);
        // show and hide go in one transaction, so both fragments change in the same commit.
        getSupportFragmentManager().beginTransaction().show(home ? homeFragment : accountFragment)
                .hide(home ? accountFragment : homeFragment).commit();
    }
}
