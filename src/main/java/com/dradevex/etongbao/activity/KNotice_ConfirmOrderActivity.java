/*
 * Shows one order offer passed in as a JSON string extra named "data". Its "market" object fills
 * the title, content, month and amount texts, and its "feature_goods" array feeds the goods list.
 * Tapping confirm opens the protocol screen with the market content and the offer's "id" as
 * orderid. When that screen returns result 20, this one passes 20 on to its own caller and closes.
 * agreeRequestOrder posts the same customer_handle_feature request as the protocol screen, without
 * the SMS and device fields.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KNoticeConfirmListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.fragment.KETongBaoFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class KNotice_ConfirmOrderActivity extends KBaseActivity {

    public static final String ARG_KEY_TRANS_TYPE = "keyTransType";
    KNoticeConfirmListAdapter adapter;

    @Bind(R.id.transListView)
    ListView transListView;

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.name)
    TextView name;

    @Bind(R.id.month)
    TextView month;

    @Bind(R.id.amount)
    TextView amount;

    @Bind(R.id.confirm)
    ImageView confirm;


    private KBaiTiaoAndReachPayActivity mParent;

    private View mRoot;

    private int PAGE_SIZE = 15;

    private int curPageNum = -1;
    private int totalCount = -1;

    /**
     * Starts empty and keeps that value if the extra cannot be parsed, so the adapter below is
     * still given a list.
     */
    JSONArray arr = new JSONArray();

    /**
     * The parsed "data" extra, read again by the confirm click to build the protocol screen's
     * extras.
     */
    JSONObject data = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_notice_confirm);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        transListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        adapter = new KNoticeConfirmListAdapter(this);

        try {
            // A JSONException here, such as a missing "market" object, skips the rest of the block
            // and leaves the text views unset. The optString reads return an empty string for a
            // missing key instead of throwing.
            data = new JSONObject(getIntent().getExtras().getString("data"));
            arr = data.getJSONObject("market").getJSONArray("feature_goods");
            name.setText(data.getJSONObject("market").optString("title"));
            content.setText(data.getJSONObject("market").optString("content"));
            month.setText(data.getJSONObject("market").optString("c_content"));
            amount.setText(data.getJSONObject("market").optString("max_price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.setItemsList(arr);
        transListView.setAdapter(adapter);


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intetn = new Intent();
                    intetn.setClass(KNotice_ConfirmOrderActivity.this,KNotice_ConfirmOrder_ProtocolActivity.class);
                    intetn.putExtra("content",data.getJSONObject("market").optString("content"));
                    intetn.putExtra("orderid",data.optString("id"));
                    // Request code 10 starts the protocol screen; onActivityResult checks only the
                    // result code, not the request code.
                    startActivityForResult(intetn, 10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts a customer_handle_feature request with method "10" for the given order id. The reply
     * is checked at two levels: the outer ret_code must be "0000" to enter the branch, and the
     * inner ret_code inside the twice-encoded content decides between an alert showing ret_msg and
     * the success alert.
     */
    void agreeRequestOrder(String orderid) {
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNotice_ConfirmOrderActivity.this);
            }
        });

        com.alibaba.fastjson.JSONObject postJson = new com.alibaba.fastjson.JSONObject();
        postJson.put("user_feature_id", orderid);
        postJson.put("customer_tp_id", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        postJson.put("method", "10");
        postJson.put("function", "customer_handle_feature");

        KHttpClient.singleInstance().postData(KNotice_ConfirmOrderActivity.this, 100, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    try {
                        JSONObject obj = new JSONObject(new JSONObject(result.getContent()).getString("content"));
                        if (!obj.getString("ret_code").equals("0000")) {
                            DialogProvider.alert(KNotice_ConfirmOrderActivity.this, obj.getString("ret_msg"));
                        } else {
                            DialogProvider.alert(KNotice_ConfirmOrderActivity.this, "温馨提示：", "您已同意该笔订货", "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogProvider.hideAlertDialog();
                                    // Result 20 tells the caller the agreement went through;
                                    // KNoticeActivity reloads its list on this code.
                                    setResult(20);
                                    finish();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    DialogProvider.hideProgressBar();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20 from the protocol screen is passed on unchanged, so it reaches whichever
        // screen started this one.
        if (resultCode == 20) {
            setResult(20);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted on every close, as in the list screen, so the notice count refreshes even when no
        // order was agreed.
        EventBus.getDefault().post(new KETongBaoFragment.EventRefreshNoticeNumber());
    }
}
