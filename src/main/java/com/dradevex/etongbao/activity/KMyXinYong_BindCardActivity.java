/*
 * Collects a user's bank card, identity and shop address, verifies an SMS code and submits the
 * details for identity authentication before moving on to a signing screen. onCreate pre-fills
 * name, ID, phone and address from the application's user info stub and restarts the SMS countdown
 * if one is pending. It then loads the supported banks into a spinner whose position 0 is a
 * placeholder, and typing eight card digits asks the server for the matching bank and selects it.
 * Submitting posts the SMS code as command 103; on success, Renzheng posts the details as command
 * 119, then getSteps posts command 114 and shows a dialog whose button opens
 * KHuiJinSuo_SignActivity. bankindex mirrors the spinner selection, and tempList holds the last
 * server bank list; both are shared between the spinner, network callbacks and validation.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_SignActivity;
import com.dradevex.etongbao.adapter.KBankSelectSpinnerAdapter;
import com.dradevex.etongbao.bean.http.request.KSmsInfoRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.normal.KBankItemBean;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.CheckUtil;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class KMyXinYong_BindCardActivity extends KBaseActivity {

    private static final int REQUEST_CODE_ACCOUNT_CHARGE = 11;
    private KBankSelectSpinnerAdapter adapter;
    private Spinner mBankSeletctSpinner;
    @Bind(R.id.get_sms_code_btn)
    Button btnGetSmsCode;

    @Bind(R.id.sms_code_edittext)
    EditText sms_code_edittext;

    @Bind(R.id.cardno_edittext)
    EditText cardno;

    @Bind(R.id.name_edittext)
    EditText name_edittext;

    @Bind(R.id.idno_edittext)
    EditText idno_edittext;

    @Bind(R.id.phoneno_edittext)
    EditText phoneno_edittext;

    @Bind(R.id.addressed)
    EditText addressed;

    @Bind(R.id.xieyill)
    LinearLayout xieyill;

    @Bind(R.id.agree)
    CheckBox cb;

    /**
     * Set by getProtocol to the Agmt_no of the last matching protocol line; it stays empty when no
     * line matches.
     */
    String agmt_no = "";

    /**
     * Holds the only running countdown: startTimer replaces it, and onDestroy cancels it so onTick
     * no longer touches the button.
     */
    CountDownTimer countDownTimer;

    /**
     * The loading callback clears and refills this same list and then calls notifyDataSetChanged
     * on the adapter that was given it.
     */
    private  List<KBankItemBean> bankList = new ArrayList<KBankItemBean>();

    /**
     * -1 until the spinner reports a selection, 0 for the placeholder, otherwise a position in
     * bankList; both click handlers reject -1.
     */
    int bankindex = -1;

    String serviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_myxinyong_bindcard);
        butterknife.ButterKnife.bind(this);

        // Identity fields start from the logged-in user's stored info, but the user may still edit
        // them before sending.
        name_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getManager());
        idno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getId_number());
        phoneno_edittext.setText(KBaseApplication.getInstance().getUserInfoStub().getTelephone());

        addressed.setText(KBaseApplication.getInstance().getUserInfoStub().getAddress());

         LogUtils.e(KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());

        // A nonzero value is used as the countdown length in milliseconds, so the SMS button stays
        // locked; zero leaves the button enabled.
        int time = CheckUtil.GetSMSTime();
        if (time != 0) {
            startTimer(time);
        }
        adapter = new KBankSelectSpinnerAdapter(this);

        // The spinner is looked up directly rather than through @Bind, so it is not touched by
        // unbind.
        mBankSeletctSpinner = (Spinner) findViewById(R.id.bankSelectSpinner);
        mBankSeletctSpinner.setPrompt("请选择绑定卡所属的银行");

        adapter = new KBankSelectSpinnerAdapter(this);
        bankList = new ArrayList<KBankItemBean>();
        adapter.setBankList(bankList);

        mBankSeletctSpinner.setAdapter(adapter);

        // Only the position is stored; the bank id is looked up from bankList when needed, so
        // position 0 always means the placeholder.
        mBankSeletctSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bankindex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        loadSupportBanckList();


        // Watches the card number so the bank spinner can follow what the user types.
        cardno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // once the first 8 digits are entered, look up the matching bank
                if (editable.length() == 8) {

                    loadSupportBanckList_Pipei(editable.toString());
                }

            }
        });


    }

    /**
     * The server's bank list without the placeholder, so entry i here is spinner position i + 1;
     * it is null until the first list load succeeds.
     */
    List<KBankItemBean> tempList;


    /**
     * Fetches the supported banks with command 3 behind a cancellable progress bar and rebuilds
     * bankList with the placeholder first.
     */
    private void loadSupportBanckList() {
        // Cancelling the dialog cancels the requests this activity has in flight through the
        // shared client.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KMyXinYong_BindCardActivity.this);
            }
        });
        KHttpClient httpTools = KHttpClient.singleInstance();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_type", "11");
        // A freshly built KUserInfoStub is passed here, not the application's stub that the other
        // requests in this class use.
        KUserInfoStub user = new KUserInfoStub();
        httpTools.postData(this,
                3,
                jsonObject,
                user,
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        // A reply counts as success only when the transport reports success and
                        // ret_code ends in 0000; otherwise the list is left as it was.
                        if (isReturnSuccess && result.getRet_code().endsWith("0000")) {
                            bankList.clear();

                            bankList.add(new KBankItemBean("00000000", "请选择绑定卡所属银行"));

                            String retJson = result.getContent();
                            // The reply content is a JSON object whose list field holds the bank
                            // array, which fastjson maps onto KBankItemBean.
                            String jsonList = JSON.parseObject(retJson).getString("list");

                            tempList = JSON.parseArray(jsonList, KBankItemBean.class);
                            bankList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Sends the first eight card digits as card_bin with command 3 and moves the spinner to the
     * bank the server reports as hit_bank_id; this is done silently, without a progress bar.
     */
    private void loadSupportBanckList_Pipei(String card_bin) {



        KHttpClient httpTools = KHttpClient.singleInstance();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_type", "11");
        jsonObject.put("card_bin", card_bin);
        KUserInfoStub user = new KUserInfoStub();
        httpTools.postData(this,
                3,
                jsonObject,
                user,
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        if (isReturnSuccess && result.getRet_code().endsWith("0000")) {
                            try {
                                org.json.JSONObject object = new org.json.JSONObject(result.getContent());
                                String hit_bank_id = object.optString("hit_bank_id");

                                // An empty hit_bank_id, or a bank list that has not loaded yet,
                                // leaves the spinner alone. The loop does not break, so the last
                                // match wins: for example, a match at tempList index 2 selects
                                // position 3, and the item-selected listener then sets bankindex
                                // to 3.
                                if (hit_bank_id.length() > 0 && tempList != null) {

                                    // spinner position is offset by one for the placeholder entry
                                    for (int i = 0; i < tempList.size(); i++) {
                                        if (hit_bank_id.equals(tempList.get(i).getBank_id())) {
                                            mBankSeletctSpinner.setSelection(i + 1);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }


    @OnClick(R.id.get_sms_code_btn)
    void onGetSmsCodeClick(View view) {
        if ((cardno.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_LONG).show();
            return;
        }

        if ((phoneno_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入银行预留手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        if ((name_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
            return;
        }
        if ((bankindex == -1)) {
            Toast.makeText(this, "请选择开户行", Toast.LENGTH_LONG).show();
            return;
        }

        if ((idno_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
            return;
        }

        if ((addressed.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_LONG).show();
            return;
        }

        if (bankindex == 0) {
            Toast.makeText(this, "请选择银行卡开户行", Toast.LENGTH_LONG).show();
            return;
        }

        // The countdown starts and the send time is recorded before the request goes out, so the
        // button stays locked even if the request fails.
        startTimer(KBaseApplication.SMSTimeLong);
        KBaseApplication.SMSTime = System.currentTimeMillis();

        // The same type value 04 is sent again with the code when the form is submitted.
        final KSmsInfoRequestBean bean = new KSmsInfoRequestBean(phoneno_edittext.getText().toString(), "04");
        KHttpClient httpTools = KHttpClient.singleInstance();
        httpTools.postData(this,
                5,
                bean,
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                        // A refused request shows no message here, and the countdown keeps
                        // running.
                        if (isReturnSuccess) {
                            Toast.makeText(KMyXinYong_BindCardActivity.this, "发送成功,请注意查收", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    @OnClick(R.id.xieyill)
    void onXieyiClick(View view) {
        Intent intent = new Intent();
        intent.setClass(KMyXinYong_BindCardActivity.this, KNongXinCharge_Pay_AgreeProtocolActivity.class);
        startActivity(intent);
    }

    /**
     * Posts the account id as command 86 and scans the returned lines for a protocol whose
     * Agmt_name contains the matching text, keeping its Agmt_no.
     */
    void getProtocol() {


        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KMyXinYong_BindCardActivity.this);
            }
        });
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("acct_no_id", KBaseApplication.getInstance().getUserInfoStub().getAcct_no_id());
        KHttpClient httpTools = KHttpClient.singleInstance();
        httpTools.postData(KMyXinYong_BindCardActivity.this,
                86,
                json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(result.getContent());
                            JSONArray resultarr = object.getJSONArray("lines");
                            if (resultarr.length() > 0) {
                                agmt_no = "";
                                for (int i = 0; i < resultarr.length(); i++) {
                                    // Every line is checked without stopping, so when several
                                    // match, the last one's number is kept.
                                    if (resultarr.getJSONObject(i).getString("Agmt_name").contains("免密还款")) {
                                        agmt_no = resultarr.getJSONObject(i).getString("Agmt_no");
                                    }
                                }
                                if (agmt_no.length() == 0) {
                                    Toast.makeText(KMyXinYong_BindCardActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(KMyXinYong_BindCardActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();
                            }
                            // Any number of six characters or fewer is also reported as a failure,
                            // including the empty value left by the branches above.
                            if (agmt_no.length() <= 6) {
                                Toast.makeText(KMyXinYong_BindCardActivity.this, "获取签约协议失败", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * The duration is fixed when a timer is created, so each call cancels any running one and
     * creates a new one for time.
     */
    private void startTimer(int time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The tick interval is 1000 ms; time is in milliseconds, so a time of 60000 counts down
        // about one minute.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time: for example, 59999 ms shows 59
                // seconds.
                btnGetSmsCode.setText(millisUntilFinished / 1000 + "秒");
                btnGetSmsCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                btnGetSmsCode.setText("获取验证码");
                btnGetSmsCode.setClickable(true);
            }
        };
        countDownTimer.start();
    }


    @OnClick(R.id.submit)
    void onChargeSubmitClick(View view) {
        if ((cardno.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_LONG).show();
            return;
        }

        if ((phoneno_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        if ((name_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
            return;
        }

        if ((bankindex == -1)) {
            Toast.makeText(this, "请选择开户行", Toast.LENGTH_LONG).show();
            return;
        }

        if ((idno_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_LONG).show();
            return;
        }

        if ((sms_code_edittext.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_LONG).show();
            return;
        }

        if ((addressed.getText().toString().length() == 0)) {
            Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_LONG).show();
            return;
        }
        // This progress bar stays up through command 103 and is hidden in Renzheng's callback,
        // or when command 103 is refused.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KMyXinYong_BindCardActivity.this);
            }
        });
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // The code is checked against the same phone number and type 04 that the SMS request used.
        json.put("smsCode", sms_code_edittext.getText().toString());
        json.put("password", "");
        json.put("tel", phoneno_edittext.getText().toString());
        json.put("type", "04");
        KHttpClient httpTools = KHttpClient.singleInstance();
        httpTools.postData(this,
                103,
                json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    protected void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        // Identity authentication runs only after the server accepts the SMS code.
                        if (isReturnSuccess) {
                            Renzheng();
                        }
                    }
                });

    }

    /**
     * Reads the fields again at call time, so edits made while command 103 was pending are what
     * gets sent as command 119. It hides the shared progress bar whatever the result and continues
     * to getSteps only on success.
     */
    void Renzheng() {

        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("name", name_edittext.getText().toString());

        json.put("mobile", phoneno_edittext.getText().toString());
        json.put("id_no", idno_edittext.getText().toString());
        json.put("card_no", cardno.getText().toString());
        json.put("address", addressed.getText().toString());
        KHttpClient.singleInstance().postData(this,
                119,
                json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (isReturnSuccess) {
                            getSteps();
                        }
                    }
                }
        );
    }

    /**
     * Posts template number 1000 with the user's tp_id as command 121 behind a non-cancellable
     * message. It continues to getSteps whatever the reply, because isReturnSuccess is not
     * checked.
     */
    private void makePro() {
        DialogProvider.showProgressBar(this, "正在为您生成文档资料,请勿退出。。。");
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("templ_no", "1000");
        json.put("tpId", KBaseApplication.getInstance().getUserInfoStub().getTp_id());
        KHttpClient httpTools = KHttpClient.singleInstance();
        httpTools.postData(this,
                121,
                json.toJSONString(),
                KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        getSteps();
                    }
                });
    }

    /**
     * Posts the step update as command 114. Failure at either the business layer or the HTTP layer
     * hides the progress bar and toasts, leaving the user on this screen to retry; success shows
     * the completion dialog.
     */
    private void getSteps() {
        DialogProvider.showProgressBar(this, "正在初始化数据,请稍等...");
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("oper_type", "2");
        json.put("done_no", "4");
        json.put("is_last", "0");
        json.put("req_flag", "2");

        KHttpClient.singleInstance().postData(this, 114, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                        DialogProvider.hideProgressBar();
                        if (!isReturnSuccess) {
                            Toast.makeText(KMyXinYong_BindCardActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DialogProvider.alert(KMyXinYong_BindCardActivity.this,
                                "温馨提示",
                                "身份认证已完成！",
                                "下一步",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(KMyXinYong_BindCardActivity.this, KHuiJinSuo_SignActivity.class);
                                        startActivity(intent);
                                        // Finishing removes this screen, so going back from the
                                        // signing screen does not return here.
                                        finish();
                                    }
                                });
                    }

                    @Override
                    protected void handleHttpLayerFailure(HttpException error, String msg) {
                        DialogProvider.hideProgressBar();

                        Toast.makeText(KMyXinYong_BindCardActivity.this, "更新步骤失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
