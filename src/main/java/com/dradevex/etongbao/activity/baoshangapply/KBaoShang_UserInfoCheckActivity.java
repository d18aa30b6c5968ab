/*
 * Confirms the user's name, ID number and phone number, then leads into the application upload
 * screen. The fields start filled from the application's user info stub. Submit sends them as
 * command 138, and if the reply content parses, writes them back into the stub and calls
 * CheckWhiteList. That method sends the stub's lice_id as command 143 and shows a dialog. On its
 * button, isGO "N" finishes the screen, and any other value runs prepareUpload. prepareUpload
 * posts an empty form to a fixed upload address and hands the reply to KApplyBaoShangActivity.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KBaseActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Random;

import org.json.JSONException;

public class KBaoShang_UserInfoCheckActivity extends KBaseActivity {

    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;

    /**
     * Set by the view binder on ButterKnife.bind, and read for both the request and the stub
     * update.
     */
    @Bind(R.id.name_edittext)
    EditText name_edittext;

    @Bind(R.id.idno_edittext)
    EditText idno_edittext;

    @Bind(R.id.phoneno_edittext)
    EditText phoneno_edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_baoshang_userinfocheck);
        ButterKnife.bind(this);

        // Prefilled from the stored stub, so the user can submit the values unchanged or correct
        // them first.
        name_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
        idno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        phoneno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getTelephone());
    }

    /**
     * Checks phone, then name, then ID number, and toasts only for the first empty one. The
     * request goes out only when all three have text. The lengths are not trimmed, so a field
     * holding only spaces counts as filled.
     */
    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view){

        if(phoneno_edittext.getText().toString().length()==0) {
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_LONG).show();
        }
        else if(name_edittext.getText().toString().length()==0) {
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_LONG).show();
        }
        else if(idno_edittext.getText().toString().length()==0) {
            Toast.makeText(this,"请输入身份证号",Toast.LENGTH_LONG).show();
        }
        else
        {
            DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the progress bar cancels the requests the shared client holds
                    // for this activity.
                    KHttpClient.singleInstance().cancel(KBaoShang_UserInfoCheckActivity.this);
                }
            });

            JSONObject requestJson = new JSONObject();
            Random random = new Random();

            requestJson.put("idno",idno_edittext.getText().toString());
            requestJson.put("custname",name_edittext.getText().toString());
            requestJson.put("mobile",phoneno_edittext.getText().toString());
            KHttpClient.singleInstance().postData(this, 138, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),new KHttpCallBack() {
                @Override
                public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                    DialogProvider.hideProgressBar();
                    try {
                        // The stub is updated and CheckWhiteList started only if the reply content
                        // parses as a JSON object. Otherwise the exception is logged and the
                        // screen stays as it is.
                        org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());

                        // The stub is changed in place and then stored back through
                        // setUserInfoStub. Later requests that pass getUserInfoStub, including
                        // CheckWhiteList's, therefore carry the confirmed values.
                        KUserInfoStub stub = KBaseApplication.getInstance().getUserInfoStub();
                        stub.setManager(name_edittext.getText().toString());
                        stub.setTelephone(phoneno_edittext.getText().toString());
                        stub.setId_number(idno_edittext.getText().toString());
                        KBaseApplication.getInstance().setUserInfoStub(stub);

                        // The progress bar was hidden above, and CheckWhiteList shows a new one
                        // for its own request.
                        CheckWhiteList();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the stub's lice_id as command 143 and reacts to the whiteList and isGO fields of the
     * reply. Content that fails to parse is logged, and no dialog appears.
     */
    void CheckWhiteList(){

        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KBaoShang_UserInfoCheckActivity.this);
            }
        });

        JSONObject requestJson = new JSONObject();
        Random random = new Random();

        requestJson.put("liceId",KBaseApplication.getInstance().getUserInfoStub().getLice_id());
        KHttpClient.singleInstance().postData(this,143, requestJson.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                try {
                    // Declared final so the dialog click listeners below can still read isGO after
                    // this callback has returned.
                    final org.json.JSONObject contentJSON = new org.json.JSONObject(result.getContent());

                    // 检验返回值中白名单单项区别
                    if ( contentJSON.optString("whiteList").equals("Y")) {
                        // A whiteList of "Y" gives the hit message with a continue button. Any
                        // other value takes the else branch.
                        DialogProvider.alert(KBaoShang_UserInfoCheckActivity.this, "温馨提示：", "白名单命中，请继续", "继续", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both branches act the same on their button. isGO "N" finishes
                                // this screen; any other value, for example "Y", moves on to
                                // prepareUpload. Only the message text differs.
                                if (contentJSON.optString("isGO").equals("N")) {
                                    finish();
                                } else {
                                    prepareUpload();
                                }
                            }
                        });
                    } else {
                        // Not on the list: the user is warned that payment may be affected, but
                        // can still proceed when isGO is not "N".
                        DialogProvider.alert(KBaoShang_UserInfoCheckActivity.this, "温馨提示：", "白名单未命中，可能影响支付功能", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contentJSON.optString("isGO").equals("N")) {
                                    finish();
                                } else {
                                    prepareUpload();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * Posts an empty form to the fixed upload address. On success it hands the reply to the
     * application screen and closes this one. On failure it shows a retry toast.
     */
    private void prepareUpload() {
        KHttpClient httpTools = KHttpClient.singleInstance();
        // Uses the progress bar overload that takes a message rather than a cancel listener.
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        RequestParams params = new RequestParams();
        httpTools.postData(KBaoShang_UserInfoCheckActivity.this, "http://upload.example/mp/memberFileMobileUploadAction!initUploadListBs.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {

                DialogProvider.hideProgressBar();

                // Strips every space, including those inside quoted values. For example, "{ "a":
                // "b c" }" becomes "{"a":"bc"}" before it is passed as ArgKeyInitData.
                String initDataStr = responseInfo.result.replace(" ", "");
                Intent intent = new Intent(KBaoShang_UserInfoCheckActivity.this, KApplyBaoShangActivity.class);
                intent.putExtra("ArgKeyInitData", initDataStr);
                // This path always passes isfirst as true.
                intent.putExtra("isfirst", true);
                KBaoShang_UserInfoCheckActivity.this.startActivity(intent);
                // Finishing here means pressing back from the application screen does not return
                // to this check.
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure only hides the bar and shows a retry toast. The stub keeps the values
                // already saved by onChargeSubmitClick.
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_UserInfoCheckActivity.this, "初始化错误,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
