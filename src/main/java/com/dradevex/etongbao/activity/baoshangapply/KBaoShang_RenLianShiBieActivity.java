/*
 * Runs face authentication through the tsign liveness SDK, checks it against the signed-in user's
 * stored id number and name, and on success finishes with result code 200. onCreate wires two
 * buttons and then clicks init itself; a successful init enables and clicks the start button, so
 * authentication begins without user input. During faceAuth the SDK calls idCardCompareListener,
 * which records in idisright whether the card it read matches the stored data. onError uses that
 * flag to choose between a mismatch notice and a retry prompt. Separately, updateState posts a
 * pass flag, and on a "0000" reply getSteps posts a step update and opens
 * KMyXinYong_BindCardActivity.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.tsign.esign.tsignlivenesssdk.TESeal;
import cn.tsign.esign.tsignlivenesssdk.bean.AuthResult;
import cn.tsign.esign.tsignlivenesssdk.bean.TESealConfig;
import cn.tsign.esign.tsignlivenesssdk.bean.custom.CustomStyle;
import cn.tsign.esign.tsignlivenesssdk.callback.FaceAuthListener;
import cn.tsign.esign.tsignlivenesssdk.callback.IdCardCompareListener;
import cn.tsign.esign.tsignlivenesssdk.callback.InitListener;
import cn.tsign.esign.tsignlivenesssdk.enums.EnumLogo;
import cn.tsign.esign.tsignlivenesssdk.enums.EnumServer;
import cn.tsign.network.enums.Sign.EnumAlgorithm;
import cn.tsign.network.util.androidCommonMaster.StringUtils;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KMyXinYong_BindCardActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class KBaoShang_RenLianShiBieActivity extends Activity {
    private static final String RSA_PRIVATE_KEY = "";

    /**
     * The project id and secret go into the SDK config on each init, and the secret also keys the
     * hmacSha256 signing registered after init.
     */
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";
    public static final String PROJECT_SECRET = "YOUR_PROJECT_SECRET";
    private EditText mEtIdCard;
    private EditText mEtName;
    private Button mBtnInit;
    private Button mBtnStart;
    private TextView mTvText;
    /**
     * The server environment passed to the SDK config on every init.
     */
    private EnumServer server = EnumServer.simulation;
    /**
     * Goes up by one for each failed attempt in which the id check passed, which is each time the
     * retry prompt is shown.
     */
    int times = 0;
    /**
     * idCardCompareListener writes this during faceAuth and onError reads it; it starts true, so
     * an error before any comparison leads to the retry prompt.
     */
    boolean idisright = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_myxinyong_renlianshibie);
        mEtIdCard = (EditText) findViewById(R.id.idCard);
        // The id and name fields are hidden but still hold the stored id number and manager name,
        // which idCardCompareListener compares against.
        mEtIdCard.setVisibility(View.GONE);
        mEtName = (EditText) findViewById(R.id.name);
        mEtName.setVisibility(View.GONE);
        mBtnInit = (Button) findViewById(R.id.BtnInit);
        mBtnStart = (Button) findViewById(R.id.startButton);
        mTvText = (TextView) findViewById(R.id.text);
        mTvText.setTextIsSelectable(true);
        mEtIdCard.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        mEtName.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
        mBtnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvText.setText("");
                // Each click rebuilds the config without requiring the back of the id card and
                // reinitializes the SDK; the retry button also lands here, so every retry starts
                // from a fresh init.
                TESealConfig config = new TESealConfig.Builder(getApplicationContext())
                        .setNeedIdCardBack(false)
                        .setProject_id(PROJECT_ID)
                        .setProject_secret(PROJECT_SECRET)
                        .setServer(server)
                        .build();

                TESeal.getInstance().init(config, new InitListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Start is enabled only once init reports success; on failure the SDK's
                        // JSON is shown and start is not clicked.
                        mBtnStart.setEnabled(true);
                        mTvText.setText(jsonObject.toString());
                        // start face authentication right after initialization
                        mBtnStart.performClick();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject) {
                        mTvText.setText(jsonObject.toString());
                    }
                });
                // Registers hmacSha256 signing with the project secret and applies the custom
                // style; both run straight after init is requested, without waiting for its
                // listener.
                TESeal.getInstance().setEncrypt(EnumAlgorithm.hmacSha256, PROJECT_SECRET);

                configStyle();
            }
        });
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvText.setText("");
                TESeal teSeal = TESeal.getInstance();
                // faceAuth receives idCardCompareListener, which checks the SDK's reading of the
                // card against the stored user data.
                if (teSeal != null) {
                    TESeal.getInstance().faceAuth(KBaoShang_RenLianShiBieActivity.this,idCardCompareListener, new FaceAuthListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // On success the SDK's JSON is shown, result code 200 is set for the
                            // caller, and the activity closes.
                            AuthResult authResult = new AuthResult(jsonObject);
                            authResult.getIdNo();
                            authResult.getName();
                            authResult.getServiceId();
                            authResult.getEvidenceId();
                            authResult.getFrontIdCard();
                            authResult.getBackIdCard();
                            authResult.getValidity();
                            mTvText.setText(jsonObject.toString());
                            setResult(200);
                            finish();
                        }

                        @Override
                        public void onError(JSONObject jsonObject) {
                            // A false idisright means the card read did not match the stored id;
                            // the dialog shows the stored id number, and confirming closes the
                            // activity with no retry.
                            if (!idisright) {
                                DialogProvider.alert(KBaoShang_RenLianShiBieActivity.this, "温馨提示：",
                                        "您证件的身份证号码识别结果与系统资料中的身份证号码(" + KBaseApplication.getInstance().getUserInfoStub().getId_number() + ")不一致，请检查",
                                        "确认", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogProvider.hideAlertDialog();
                                                finish();
                                            }
                                        });
                            } else {
                                // Any other error offers two choices: retry, which clicks init
                                // again, or cancel, which closes the activity.
                                times = times + 1;
                                    DialogProvider.alert(KBaoShang_RenLianShiBieActivity.this, "温馨提示：",
                                            "抱歉您未通过验证，请重试", "重试", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mBtnInit.performClick();
                                                }
                                            }, "取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            });
                                mTvText.setText(jsonObject.toString());
                            }
                        }

                        @Override
                        public void onCancel(JSONObject jsonObject) {
                            // If the user cancels inside the SDK, its JSON is shown and this
                            // activity closes without setting a result here.
                            mTvText.setText(jsonObject.toString());
                            finish();
                        }
                    });
                }
            }
        });

        // The title becomes the current title plus " V" and getVersion(), for example "Title V1.0"
        // when the package lookup fails.
        setTitle(getTitle()+" V"+getVersion());
        // Starts init, and through it authentication, as soon as the screen is created.
        mBtnInit.performClick();

    }

    //身份证信息二次校验
    private IdCardCompareListener idCardCompareListener = new IdCardCompareListener() {
        @Override
        public boolean compare(String idCard, String name) {
            // Only a definite mismatch fails. The flag turns false when both the SDK value and the
            // stored value are non-empty and differ. Example: an SDK id "A" against a stored id
            // "B" gives false, while an empty SDK id or an empty stored id keeps it true. The same
            // result is saved in idisright for onError.
            boolean flag = true;
            String _idCard = mEtIdCard.getText().toString();
            String _name = mEtName.getText().toString();

            //身份证id
            if (!StringUtils.isEmpty(idCard) && !StringUtils.isEmpty(_idCard) && !StringUtils.isEquals(_idCard, idCard)) {
                flag = false;
            }
            //身份证名字
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(_name) && !StringUtils.isEquals(_name, name)) {
                flag = false;
            }

            idisright = flag;
            return flag;
        }
    };

    /**
     * 自定义页面样式示例
     */
    private void configStyle() {
        // Starts from the SDK's default style, then overrides the title colours, button text
        // colour, camera corner colour and logo (set to an icon); the colour values are this app's
        // colour resource ids.
        CustomStyle customStyle = CustomStyle.getDefault();
        customStyle.setTitleBackgroundColor(R.color.tsign_black);
        customStyle.setTitleTextColor(R.color.tsign_red);

        customStyle.setButtonTextColor(R.color.yellow);
        customStyle.setLogoIconOrText(EnumLogo.icon);
        customStyle.setCameraCornerColor(R.color.green);

        TESeal.getInstance().setCustomStyle(customStyle);
    }


    /**
     * Posts command 116 with face_pass and service_id; only a successful reply whose ret_code is
     * "0000" goes on to getSteps. An HTTP-layer failure hides the progress dialog and shows an
     * "update state failed" toast.
     */
    void updateState(String service_id,String ispass) {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                KHttpClient.singleInstance().cancel(KBaoShang_RenLianShiBieActivity.this);
            }
        });
        JSONObject obj = new JSONObject();
        // org.json's put declares a checked JSONException, hence the try block around the two
        // puts.
        try {
            obj.put("face_pass", ispass);
            obj.put("service_id", service_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KHttpClient.singleInstance().postData(this, 116, obj,
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command,
                                                              KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        if (isReturnSuccess) {
                            if (result.getRet_code().equals("0000")) {
                                getSteps();
                            }
                        }
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KBaoShang_RenLianShiBieActivity.this, "更新状态失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /*----------------------------------------------业务请求相关的方法 begin----------------------------------------------*/

    private void getSteps() {
        // Posts command 114 with oper_type "2", done_no "3" and is_last "0". Any business-layer
        // reply, whatever its ret_code, hides the dialog, opens KMyXinYong_BindCardActivity and
        // closes this activity. An HTTP-layer failure only hides the dialog and shows an "update
        // failed" toast.
        KHttpClient.singleInstance();
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "3");
        json.put("is_last", "0");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(),KBaseApplication.getInstance().getUserInfoStub(),  new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                Intent intent=new Intent();
                intent.setClass(KBaoShang_RenLianShiBieActivity.this,KMyXinYong_BindCardActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KBaoShang_RenLianShiBieActivity.this, "更新失败，请重试", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 获取版本号
     */
    public  String getVersion() {
        // Returns the installed package's versionName; if the context is null or the package
        // lookup throws NameNotFoundException, it falls back to "1.0".
        Context ctx = getApplicationContext();
        if (ctx != null) {
            try {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return "1.0";
    }
}
