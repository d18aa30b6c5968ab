/*
 * Runs a multi-step authorization flow from one screen. Tapping start first confirms the phone
 * number in a dialog, then sends request 108 with the user's name, certificate number and phone.
 * Once 108 answers ret_code 0000, start gets a new handler, so the next tap runs
 * Complicated_Shouxin, which chains requests 109 to 113. Each callback starts the next request
 * only on success. After 113 succeeds, getSteps posts request 114 and then offers a dialog that
 * moves on to KMyXinYong_RenLianShiBieActivity and closes this screen. Every request body is read
 * from the user info stub held by KBaseApplication, and the open_id that 109 stores there is sent
 * with 110.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;

import java.util.Random;

import org.json.JSONException;

public class KZhiMaRenZhengActivity extends KBaseActivity {

    /**
     * Set by the generated view binder, so it is null until ButterKnife.bind runs in onCreate.
     * Tapping it starts the flow, and after request 108 succeeds it starts the second stage.
     */
    @Bind(R.id.start)
    ImageView start;
    /**
     * Changed only when request 108 succeeds, to show that the flow has reached its middle step.
     */
    @Bind(R.id.temp)
    ImageView temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and bind must run before initView, or
        // start would still be null when its listener is attached.
        this.setContentView(R.layout.k_activity_zhimarenzheng);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The telephone shown in the dialog is read on each tap rather than once here, so it reflects
     * the stub as it is at click time.
     */
    void initView() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the SMS request. The other button opens the phone change screen
                // instead, and this flow waits for another tap on start.
                DialogProvider.alert(KZhiMaRenZhengActivity.this, "温馨提示：","验证短信将发送至手机号："+KBaseApplication.getInstance().getUserInfoStub().getTelephone()+"，您也可以选择更换其他手机号进行验证。", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        startShouxin();
                    }
                }, "更换手机号", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                        Intent intent=new Intent(KZhiMaRenZhengActivity.this,KBindTelChangeActivity.class         );
                        startActivity(intent);
                    }
                });

            }
        });
    }

    void startShouxin() {
        // Cancelling the progress dialog asks KHttpClient to cancel the requests tagged with this
        // activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KZhiMaRenZhengActivity.this);
            }
        });
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        json.put("p_type", "0");
        // On the answer to request 108 the progress bar is hidden first, whatever the outcome.
        KHttpClient.singleInstance().postData(this, 108, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        // optString returns an empty string for a missing key, so an answer
                        // without ret_code goes to the else branch instead of throwing. Only
                        // exactly 0000 counts as success.
                        if (obj.optString("ret_code").equals("0000")) {
                            Toast.makeText(KZhiMaRenZhengActivity.this, "授权申请发起成功，请按照短信提示操作！", Toast.LENGTH_LONG).show();
                            temp.setImageResource(R.drawable.zhimaxinyong_middle_ic);
                            start.setImageResource(R.drawable.zhimaxinyong_wancheng);
                            // With the listener replaced, later taps skip the confirm dialog and
                            // request 108 and go straight to the checks started by
                            // Complicated_Shouxin.
                            start.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Complicated_Shouxin();
                                }
                            });
                        } else {
                            // ret_msg is shown as the server sent it, and the toast is empty when
                            // that key is absent.
                            Toast.makeText(KZhiMaRenZhengActivity.this, obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends request 109 to ask whether the user finished authorizing from the SMS. The progress
     * bar shown here stays up through requests 110 to 112 and is hidden only by a failing step, an
     * unreadable answer or request 113.
     */
    void Complicated_Shouxin() {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KZhiMaRenZhengActivity.this);
            }
        });
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        json.put("p_type", "0");
        KHttpClient.singleInstance().postData(this, 109, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        // optString turns a JSON boolean into its text, so both true and "true"
                        // pass this check. Anything else, including a missing key, counts as not
                        // yet authorized.
                        if (obj.optString("authorized").equals("true")) {
                            // The open_id is written into the stub, and the stub is set back on
                            // the application before Check_Hangyeguanzhu runs, because that
                            // request reads open_id from the stub.
                            KUserInfoStub info = KBaseApplication.getInstance().getUserInfoStub();
                            info.setOpen_id(obj.optString("open_id"));
                            KBaseApplication.getInstance().setUserInfoStub(info);
                            Check_Hangyeguanzhu();
                        } else {
                            Toast.makeText(KZhiMaRenZhengActivity.this, "您尚未完成授权", Toast.LENGTH_LONG).show();
                            DialogProvider.hideProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KZhiMaRenZhengActivity.this, "数据解析失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Must run after request 109 has stored open_id, since this is the only request in the chain
     * that sends it.
     */
    void Check_Hangyeguanzhu() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("open_id", KBaseApplication.getInstance().getUserInfoStub().getOpen_id());
        json.put("p_type", "0");
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        KHttpClient.singleInstance().postData(this, 110, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        // On 0000 the chain moves on to Check_QiZha with the progress bar still
                        // showing. Otherwise the bar is hidden, ret_msg is shown and the chain
                        // stops until start is tapped again.
                        if (obj.optString("ret_code").equals("0000")) {
                            Check_QiZha();
                        } else {
                            Toast.makeText(KZhiMaRenZhengActivity.this, obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                            DialogProvider.hideProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KZhiMaRenZhengActivity.this, "数据解析失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Request 111 carries the same four fields as requests 108 and 109, and on 0000 the chain
     * continues to Check_QiZha_YanZheng.
     */
    void Check_QiZha() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("p_type", "0");
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        KHttpClient.singleInstance().postData(this, 111, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        if (obj.optString("ret_code").equals("0000")) {
                            Check_QiZha_YanZheng();
                        } else {
                            Toast.makeText(KZhiMaRenZhengActivity.this, obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                            DialogProvider.hideProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KZhiMaRenZhengActivity.this, "数据解析失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Request 112 uses the same body as 111. Success calls Check_QiZha_YanZheng1, and failure
     * stops the chain as in the earlier steps.
     */
    void Check_QiZha_YanZheng() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("p_type", "0");
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        KHttpClient.singleInstance().postData(this, 112, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        if (obj.optString("ret_code").equals("0000")) {
                            Check_QiZha_YanZheng1();
                        } else {
                            Toast.makeText(KZhiMaRenZhengActivity.this, obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                            DialogProvider.hideProgressBar();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogProvider.hideProgressBar();
                        Toast.makeText(KZhiMaRenZhengActivity.this, "数据解析失败，请重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Request 113 is the last request of the chain. Its callback hides the progress bar before
     * reading the answer, so the bar is down when getSteps shows its own.
     */
    void Check_QiZha_YanZheng1() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        Random random = new Random();
        json.put("name", KBaseApplication.getInstance().getUserInfoStub().getManager());
        json.put("cert_name", KBaseApplication.getInstance().getUserInfoStub().getId_number());
        json.put("p_type", "0");
        json.put("mobile", KBaseApplication.getInstance().getUserInfoStub().getTelephone());
        KHttpClient.singleInstance().postData(this, 113, json, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(result.getContent());
                        if (obj.optString("ret_code").equals("0000")) {
                            getSteps();
                        } else {
                            Toast.makeText(KZhiMaRenZhengActivity.this, obj.optString("ret_msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // The bar is already hidden at this point, so a parse failure only logs
                        // the exception.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts request 114 with fixed values oper_type 2, done_no 2 and is_last 0. The body is passed
     * through a String overload of postData rather than as the JSONObject the other requests use.
     */
    private void getSteps() {

        // Unlike the bars shown by startShouxin and Complicated_Shouxin, this progress bar carries
        // a message and has no cancel listener.
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "2");
        json.put("is_last", "0");
        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // The button opens the next activity and finishes this one, so pressing back there
                // does not return to this screen.
                DialogProvider.alert(KZhiMaRenZhengActivity.this, "温馨提示：", "芝麻信用认证通过!", "下一步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(KZhiMaRenZhengActivity.this, KMyXinYong_RenLianShiBieActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            // On an HTTP-level failure no dialog is shown, and the user stays here. Tapping start
            // again repeats the checks from request 109, because start still runs
            // Complicated_Shouxin.
            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                DialogProvider.hideProgressBar();
                Toast.makeText(KZhiMaRenZhengActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs each time this screen comes back to the foreground, for example after returning from
     * the phone change screen opened by the start dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KBaseApplication.getInstance().getUserInfoStub();

    }
}
