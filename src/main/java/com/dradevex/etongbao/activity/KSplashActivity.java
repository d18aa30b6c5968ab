package com.dradevex.etongbao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;

/**
 * The launcher. After a moment it logs in by itself with the stored account when "autologin" is set
 * in SharedPreferences "etongbao", and opens the login page otherwise or when that fails. A request
 * handed in by another app comes as the extra "opendata" and is kept until the main screen handles it.
 */
public class KSplashActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_splash);
        String openData = getIntent().getStringExtra("opendata");
        if (openData != null) {
            KBaseApplication.set("opendata", openData);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 1000);
    }

    private void start() {
        SharedPreferences shared = getSharedPreferences("etongbao", MODE_PRIVATE);
        String account = shared.getString("account", "");
        String password = shared.getString("password", "");
        if (shared.getBoolean("autologin", false) && account.length() > 0 && password.length() > 0) {
            KLoginPageActivity.login(this, account, password, new Runnable() {
                @Override
                public void run() {
                    openLoginPage();
                }
            });
        } else {
            openLoginPage();
        }
    }

    private void openLoginPage() {
        startActivity(new Intent(this, KLoginPageActivity.class));
        finish();
    }
}
