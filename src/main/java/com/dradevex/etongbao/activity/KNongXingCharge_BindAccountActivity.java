/*
 * Lets the user bind a card by typing its number. On submit, the trimmed number is checked for
 * emptiness and then posted as command 85, along with the name, ID number and phone taken from the
 * stored user info. Only a reply that is both isReturnSuccess and ret_code "0000" shows a success
 * toast and finishes the screen.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class KNongXingCharge_BindAccountActivity extends KBaseActivity {
    final static private int REQUEST_CODE_ACCOUNT_CHARGE = 11;

    @Bind(R.id.submit)
    Button submit;

    /**
     * Despite its name, this field holds the card number to bind, which onChargeSubmitClick reads
     * as destCardNo.
     */
    @Bind(R.id.chargeAmt)
    EditText chargeAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_nongxin_charge_bindaccount);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {

        // Trimming makes input of only spaces count as empty, so it gets the prompt instead of a
        // request.
        String destCardNo = chargeAmt.getText().toString().trim();
        if (destCardNo.equals(""))
        {
            Toast.makeText(KNongXingCharge_BindAccountActivity.this, "请输入待绑定卡卡号", Toast.LENGTH_SHORT).show();
        }else {
            DialogProvider.showProgressBar(this);
            JSONObject json = new JSONObject();
            // realName comes from getName, unlike KNongXinProtocolActivity, which fills its name
            // view from getManager.
            json.put("realName", KBaseApplication.getInstance().getUserInfoStub().getName());
            json.put("certNo", KBaseApplication.getInstance().getUserInfoStub().getId_number());
            json.put("cardNo", destCardNo);
            json.put("phone", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
            json.put("bindingBank", "");
            json.put("rechargetChannel", "1");
            KHttpClient.singleInstance().postData(KNongXingCharge_BindAccountActivity.this, 85, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                    new KHttpCallBack() {
                        @Override
                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                            DialogProvider.hideProgressBar();

                            // Any other outcome only hides the progress bar. No message is shown
                            // and the screen stays open for another try.
                            if (isReturnSuccess && result.getRet_code().equals("0000")) {
                                DialogProvider.hidePwdInputDialog();
                                Toast.makeText(KNongXingCharge_BindAccountActivity.this, "恭喜您绑定成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });
        }


    }



}
