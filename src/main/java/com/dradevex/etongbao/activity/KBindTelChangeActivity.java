/*
 * Changes the phone number bound to the logged-in user. Submit checks the typed number with
 * ValueUtil.isMobileNO, shows a progress dialog that can be cancelled, and posts command 17 with a
 * KUserUpdateRequestBean that carries the new number. The current user's KUserInfoStub goes with
 * the request. On a successful reply the number is written into that same stub, and the screen
 * closes.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.request.KUserUpdateRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ValueUtil;

/** 修改绑定手机号 */
public class KBindTelChangeActivity extends KBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_bindtel_change);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    void onSubmitClick() {
        final String phone = ((EditText) findViewById(R.id.txtPhone)).getText().toString().trim();
        if (!ValueUtil.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            // An invalid number only shows a toast, and no request is sent.
            return;
        }
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog asks KHttpClient to cancel the requests it holds for this
                // activity.
                KHttpClient.singleInstance().cancel(KBindTelChangeActivity.this);
            }
        });
        KUserUpdateRequestBean updateBean = new KUserUpdateRequestBean();
        updateBean.setTelephone(phone);
        // This is the stub held by KBaseApplication, not a copy, so the change made below is seen
        // by every screen that reads getUserInfoStub.
        final KUserInfoStub userInfo = KBaseApplication.getInstance().getUserInfoStub();
        KHttpClient.singleInstance().postData(this, 17, updateBean, userInfo, new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // When the reply is not a success, the dialog is hidden and the screen stays open
                // with the old number kept.
                if (isReturnSuccess) {
                    userInfo.setTelephone(phone);
                    Toast.makeText(KBindTelChangeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
