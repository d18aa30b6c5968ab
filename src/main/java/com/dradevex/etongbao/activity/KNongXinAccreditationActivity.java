/*
 * Sends one card-binding request. On submit it shows a cancellable progress dialog and posts
 * command 88 with the typed card number plus uuid, realName, certNo and phone taken from the user
 * info stub. The reply is never read: the callback only hides the progress dialog, and the screen
 * stays open.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

public class KNongXinAccreditationActivity extends KBaseActivity {

    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;

    @Bind(R.id.cardno_edittext)
    EditText cardno;
    CountDownTimer countDownTimer;
    String agmt_no="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.k_activity_nongxin_accrediation);
        // Has to follow setContentView so that cardno can be found in the inflated layout.
        ButterKnife.bind(this);

    }


    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        // Dismissing the dialog cancels every pending request tagged with this activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KNongXinAccreditationActivity.this);
            }
        });
        JSONObject obj=new JSONObject();
        obj.put("tpid", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        obj.put("realName", KBaseApplication.getInstance().getUserInfoStub().getManager());
        obj.put("certNo", KBaseApplication.getInstance().getUserInfoStub().getId_number());

        // The card number is sent as typed, with no format or emptiness check, so an empty field
        // sends "".
        obj.put("cardNo", cardno.getText().toString());
        obj.put("phone", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        obj.put("bindingBank", "");
        // Uses the same command 88 as KNanYueProtocolActivity.cardBind, which sends channel "1"
        // and fewer fields.
        obj.put("rechargetChannel", "2");
        KHttpClient.singleInstance().postData(this, 88, obj.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Neither result nor isReturnSuccess is examined.
                DialogProvider.hideProgressBar();
            }
        });
    }

}
