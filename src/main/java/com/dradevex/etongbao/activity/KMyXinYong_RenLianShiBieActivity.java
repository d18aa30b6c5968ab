/*
 * Runs a face-recognition identity check through the TESeal SDK and then reports the outcome to
 * the backend. onCreate fills the ID-number and name fields from the stored user info and clicks
 * the init button itself. A successful init enables the start button and clicks it, which launches
 * faceAuth. During faceAuth, idCardCompareListener compares the scanned ID number and name with
 * the fields and saves the verdict in idisright. The error handler reads that verdict and the
 * failure count in times to pick a dialog. A pass or a skip ends in updateState, which posts
 * command 116 and, on return code "0000", finishes with result 200.
 */
package com.dradevex.etongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class KMyXinYong_RenLianShiBieActivity extends Activity {

    /**
     * Handed to the SDK config at every init; the secret is also the HMAC-SHA256 key set through
     * setEncrypt.
     */
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";
    public static final String PROJECT_SECRET = "YOUR_PROJECT_SECRET";

    private static final String RSA_PRIVATE_KEY = "";

    private EditText                 mEtIdCard;
    private EditText                 mEtName;
    private Button                   mBtnInit;
    private TextView                 mTvText;
    private Button                   mBtnStart;
    /**
     * Read on each init click, so changing it only affects inits that come after the change.
     */
    private EnumServer               server = EnumServer.simulation;    // 请注意 - 这里是参数，注意设置正确

    /**
     * Counts faceAuth errors that were not caused by an ID mismatch and is never decreased: the
     * first such error offers retry or cancel, and every later one offers retry or skip.
     */
    int times = 0;
    /**
     * Starts true, so an error that arrives before any compare call is treated as an ordinary
     * failure rather than an ID mismatch.
     */
    boolean idisright = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_myxinyong_renlianshibie);
        mEtIdCard = (EditText) findViewById(R.id.idCard);
        mEtName = (EditText) findViewById(R.id.name);
        mBtnInit = (Button) findViewById(R.id.BtnInit);
        mBtnStart = (Button) findViewById(R.id.startButton);
        mTvText = (TextView) findViewById(R.id.text);
        mTvText.setTextIsSelectable(true);

        // Prefilled from the stored user info; the compare listener reads these fields at scan
        // time, so an edited value changes what the scan is checked against.
        mEtIdCard.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        mEtName.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());

        mBtnInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvText.setText("");
                // 初始化相关参数
                TESealConfig config = new TESealConfig.Builder(getApplicationContext())
                        .setNeedIdCardBack(false) // 当前setNeedIdCardBack(false) 为单面刷卡， 如需双面刷卡，则setNeedIdCardBack(true)
                        .setProject_id(PROJECT_ID)
                        .setProject_secret(PROJECT_SECRET).setServer(server)
                        .build();

                // On success the start button is enabled and clicked from code, so face
                // authentication begins without a user tap; on failure only the raw JSON is shown
                // and start stays as it was.
                TESeal.getInstance().init(config, new InitListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        mBtnStart.setEnabled(true);
                        mTvText.setText(json.toString());
                        mBtnStart.performClick();
                    }

                    @Override
                    public void onFailure(JSONObject json) {
                        mTvText.setText(json.toString());
                    }
                });

                // 使用hmacSha256签名
                TESeal.getInstance().setEncrypt(EnumAlgorithm.hmacSha256, PROJECT_SECRET);

                // 配置 SDK UI
                configStyle ();
            }
        });

        // Starts the SDK face flow, passing this activity and the shared compare listener; the
        // results arrive in the three callbacks below.
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvText.setText("");
                TESeal instance = TESeal.getInstance ( );

                if ( null != instance ) {
                    TESeal.getInstance ( ).faceAuth (KMyXinYong_RenLianShiBieActivity.this, idCardCompareListener, new FaceAuthListener() {

                        @Override
                        public void onSuccess(JSONObject json) {
                            // Only the service id from the parsed result is used; it is sent with
                            // face_pass "1" to record a pass.
                            AuthResult authResult = new AuthResult(json);
                            String idNo = authResult.getIdNo();
                            String name = authResult.getName();
                            String serviceId = authResult.getServiceId();
                            String evidenceId = authResult.getEvidenceId();
                            String frontIdCard = authResult.getFrontIdCard();
                            String backIdCard = authResult.getBackIdCard();
                            String validity = authResult.getValidity();
                            mTvText.setText(json.toString());
                            updateState(authResult.getServiceId(), "1");
                        }

                        @Override
                        public void onError(JSONObject json) {
                            // A mismatch between the scanned and stored ID number gets a single
                            // dialog, and confirming it closes the activity with no retry.
                            if(!idisright){

                                DialogProvider.alert(KMyXinYong_RenLianShiBieActivity.this, "温馨提示：", "您证件的身份证号码识别结果与系统资料中的身份证号码("+
                                        KBaseApplication.getInstance().getUserInfoStub().getId_number() +")不一致，请检查", "确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogProvider.hideAlertDialog();
                                        finish();
                                    }
                                });

                            } else {
                                // Example: the first failure makes times 1 and shows retry or
                                // cancel; the second makes it 2 and switches to retry or skip.
                                times ++;
                                if(times==1) {
                                    DialogProvider.alert(KMyXinYong_RenLianShiBieActivity.this, "温馨提示：", "抱歉您未通过验证，请重试", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry re-runs init, and init's success handler
                                            // clicks start again, so the whole SDK flow restarts.
                                            mBtnInit.performClick();
                                        }
                                    },"取消",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                                } else {
                                    DialogProvider.alert(KMyXinYong_RenLianShiBieActivity.this, "温馨提示：", "抱歉您没有通过人脸识别认证，是否跳过？", "重试", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBtnInit.performClick();
                                        }
                                    },"跳过",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Skipping records a non-pass: face_pass "0" with an
                                            // empty service id.
                                            updateState("", "0");   // 跳过人脸认证
                                        }
                                    });
                                }

                                mTvText.setText(json.toString());
                            }
                        }

                        @Override
                        public void onCancel(JSONObject json) {
                            // A cancel shows only the JSON; it raises no dialog and leaves times
                            // unchanged.
                            mTvText.setText(json.toString());
                        }
                    });
                }
            }
        });
        // Appends the versionName from getVersion, or "1.0" when that cannot be read.
        setTitle(getTitle() + " V" + getVersion());
        // Starts the whole init → start → faceAuth chain as soon as the screen is built.
        mBtnInit.performClick();
    }

    /**
     * Sends the face result to the server as command 116 with the stored user info. The progress
     * bar is cancelable, and cancelling it aborts the requests tied to this activity. A
     * JSONException while building the body is only printed, so the request still goes out.
     */
    void updateState(String service_id, String ispass){
        DialogProvider.showProgressBar(this , new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KMyXinYong_RenLianShiBieActivity.this);
            }
        });
        JSONObject obj = new JSONObject();
        try {
            obj.put("face_pass", ispass);
            obj.put("service_id", service_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KHttpClient.singleInstance().postData(this, 116,obj.toString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // isReturnSuccess is checked first, so getRet_code is only called on a
                        // reported success; both must hold, otherwise a toast asks the user to
                        // retry and the screen stays open.
                        if (isReturnSuccess
                                && result.getRet_code().equals("0000")) {
                            DialogProvider.alert(KMyXinYong_RenLianShiBieActivity.this, "温馨提示：", "申请资料录入完毕，请耐心等待审核结果...","确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Result code 200 tells the calling activity that the data was
                                    // submitted before this screen closes.
                                    setResult(200);
                                    finish();
                                }
                            });
                        } else {
                            Toast.makeText(KMyXinYong_RenLianShiBieActivity.this, "更新状态失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYong_RenLianShiBieActivity.this, "更新状态失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * A check fails only when both sides are non-empty and differ; an empty scanned value or an
     * empty field passes. Example: scanned ID "A1" against field "A1" passes, against "B2" fails,
     * and against "" passes.
     */
    private IdCardCompareListener idCardCompareListener = new IdCardCompareListener() {
        @Override
        public boolean compare(String str, String str2) {
            // str 识别身份证上的识别号码， str2 识别身份证上的名字
            // 与输入框中的身份证号码和姓名比较
            String idCard = mEtIdCard.getText ().toString ();
            String name = mEtName.getText ().toString ();
            boolean isRight = true;
            if ( !StringUtils.isEmpty ( str ) && !StringUtils.isEmpty ( idCard ) && !StringUtils.isEquals ( idCard, str ) ) {
                isRight = false;
            }
            if ( !StringUtils.isEmpty ( str2 ) && !StringUtils.isEmpty ( name ) && !StringUtils.isEquals ( name, str2 ) ) {
                isRight = false;
            }
            // Kept in a field because the faceAuth error handler reads it later to tell an ID
            // mismatch from an ordinary failure.
            idisright = isRight;
            return  isRight;
        }
    };

    /**
     * 获取版本号
     */
    public String getVersion() {
        // Returns "1.0" when there is no application context or the package lookup throws
        // NameNotFoundException.
        Context ctx = getApplicationContext();
        if ( ctx != null ) {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(ctx.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "1.0";
    }

    /**
     * Posts command 114 with four fixed string fields through fastjson. Any business-layer
     * callback, whatever isReturnSuccess says, hides the progress bar, opens the bind-card screen
     * and finishes this one. An HTTP failure only shows a toast.
     */
    private void getSteps() {

        KHttpClient client = KHttpClient.singleInstance();
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");

        com.alibaba.fastjson.JSONObject jo = new com.alibaba.fastjson.JSONObject();
        jo.put("oper_type", "2");
        jo.put("done_no", "3");
        jo.put("is_last", "0");
        jo.put("req_flag", "2");
        client.postData(KMyXinYong_RenLianShiBieActivity.this, 114, jo.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                        DialogProvider.hideProgressBar();
                        Intent intent =new Intent();
                        intent.setClass(KMyXinYong_RenLianShiBieActivity.this,KMyXinYong_BindCardActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {

                        DialogProvider.hideProgressBar();
                        Toast.makeText(KMyXinYong_RenLianShiBieActivity.this, "更新失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * SDK 视觉相关配置
     */
    private void configStyle() {
        // Changes the object returned by CustomStyle.getDefault and hands it back to TESeal; it
        // runs on every init click, right after init is called.
        CustomStyle customStyle = CustomStyle.getDefault ();
        // 标题栏背景
        customStyle.setTitleBackgroundColor (R.color.tsign_black);
        // 标题文字颜色
        customStyle.setTitleTextColor (R.color.tsign_red);
        // 按钮文字颜色
        customStyle.setButtonTextColor (R.color.yellow);
        // logo使用text还是icon
        customStyle.setLogoIconOrText (EnumLogo.icon);
        // 相机扫描框和字体颜色自定义
        customStyle.setCameraCornerColor (R.color.green);

        TESeal.getInstance().setCustomStyle (customStyle);
    }

}
