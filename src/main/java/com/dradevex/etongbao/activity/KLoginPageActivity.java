/*
 * Provides the login page and the static login call that it shares with the splash screen.
 * onLoginClick checks that account and password are not empty, shows a progress dialog and calls
 * login. login posts COMMAND_LOGIN with the two values and a new, empty KUserInfoStub. The account
 * field is filled in from the account saved by the last successful login.
 */
package com.dradevex.etongbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

public class KLoginPageActivity extends KBaseActivity {

    /** The login command: {account, password} -> the user's KUserInfoStub. */
    static final int COMMAND_LOGIN = 1;

    private EditText txtAccount;
    private EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_login);
        txtAccount = (EditText) findViewById(R.id.txtAccount);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        // Empty on first run, or until a login has succeeded.
        txtAccount.setText(getSharedPreferences("etongbao", MODE_PRIVATE).getString("account", ""));
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
    }

    private void onLoginClick() {
        String account = txtAccount.getText().toString().trim();
        // The password is taken as typed, without trimming, so spaces count; the account is
        // trimmed.
        String password = txtPassword.getText().toString();
        if (account.length() == 0) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if (password.length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // login hides this dialog only after a successful reply.
            DialogProvider.showProgressBar(this, "正在登录...");
            login(this, account, password, null);
        }
    }

    /**
     * Logs in. On success the user is kept in KBaseApplication, the account and password with
     * "autologin" in SharedPreferences "etongbao", the main screen opens and activity closes. On
     * failure onFailure runs, or, without one, the server's message is shown.
     */
    static void login(final Activity activity, final String account, final String password, final Runnable onFailure) {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("password", password);
        // A new, empty KUserInfoStub is passed here instead of the stored user, because nobody is
        // logged in yet.
        KHttpClient.singleInstance().postData(activity, COMMAND_LOGIN, json, new KUserInfoStub(), new KHttpCallBack() {
            @Override
            protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // A reply that is not a success returns at once, without hiding the dialog and
                // without running onFailure.
                if (!isReturnSuccess) {
                    return;
                }
                DialogProvider.hideProgressBar();
                // The parsed content becomes the process-wide user that other screens read through
                // getUserInfoStub.
                KBaseApplication.getInstance().setUserInfoStub(JSON.parseObject(result.getContent(), KUserInfoStub.class));
                // Saving the password with autologin set to true is what lets KSplashActivity log
                // in by itself at the next launch.
                activity.getSharedPreferences("etongbao", MODE_PRIVATE).edit().putString("account", account)
                        .putString("password", password).putBoolean("autologin", true).commit();
                activity.startActivity(new Intent(activity, KMainActivity.class));
                // Closes the calling activity, which is the login page or the splash, so back does
                // not return to it.
                activity.finish();
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                // The splash passes onFailure so that a failed automatic login opens the login
                // page; the login page passes null and gets the superclass handling.
                if (onFailure == null) {
                    super.handleBusinessLayerFailure(responseBean, statusCode);
                } else {
                    onFailure.run();
                }
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                // Network-level failures take the same two paths as business failures.
                if (onFailure == null) {
                    super.handleHttpLayerFailure(error, msg);
                } else {
                    onFailure.run();
                }
            }
        });
    }
}
