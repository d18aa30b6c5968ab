/*
 * Shows the user's messages in one list by fetching two message types from the server and merging
 * them into a shared JSONArray. onCreate binds the views and starts the first load. The type "10"
 * callback rebuilds arr and then sends the type "20" request, whose callback tags and appends its
 * items and hands the whole array to the adapter again. Closing the screen posts a refresh event,
 * and a result code of 20 from a launched screen reloads the list from scratch.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KNoticeAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.fragment.KETongBaoFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class KNoticeActivity extends KBaseActivity {

    public static final String ARG_KEY_TRANS_TYPE = "keyTransType";
    KNoticeAdapter adapter;

    private View mRoot;

    private KBaiTiaoAndReachPayActivity mParent;

    private int PAGE_SIZE = 15;

    private int curPageNum = -1;
    private int totalCount = -1;

    @Bind(R.id.transListView)
    ListView transListView;

    /**
     * Shared by both request callbacks: the type "10" load replaces it with a new array and the
     * type "20" load appends to it, so the adapter is given the merged list.
     */
    JSONArray arr = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_notice);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // A fully transparent colour makes the divider between rows invisible.
        transListView.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        adapter = new KNoticeAdapter(this);
        transListView.setAdapter(adapter);
        firstLoadTransListByType();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close of this screen goes through finish, so subscribers to this event are
        // notified each time the list is left.
        EventBus.getDefault().post(new KETongBaoFragment.EventRefreshNoticeNumber());
    }

    /**
     * Reloads the list starting with message type "10". The progress dialog's cancel listener
     * cancels this activity's pending requests on the shared client.
     */
    public void firstLoadTransListByType() {
        DialogProvider.showProgressBar(KNoticeActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNoticeActivity.this);
            }
        });

        JSONObject postJson = new JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "10");

        KHttpClient.singleInstance().postData(KNoticeActivity.this, 100, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // Both the transport flag and a business code of "0000" are required. Any other
                // outcome only hides the progress dialog and leaves the list as it was.
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    // The array and adapter are reset before parsing. A JSONException below
                    // therefore leaves an empty list on screen, and the type "20" request is not
                    // sent.
                    arr = new JSONArray();
                    adapter.setTransList(arr);
                    transListView.setAdapter(adapter);
                    try {
                        // The response content is JSON whose "content" field is itself a JSON
                        // string, parsed a second time to reach "data", e.g.
                        // {"content":"{\"data\":[...]}"}.
                        org.json.JSONObject temp = new org.json.JSONObject(result.getContent());
                        JSONArray arr1 = new org.json.JSONObject(temp.getString("content")).getJSONArray("data");
                        if (arr1.length() > 0) {
                            for (int i = 0; i < arr1.length(); i++) {
                                arr.put(arr1.getJSONObject(i));
                            }
                        }

                        // append the type 20 messages to the list
                        getQihuoNotice();

                        // Shows the type "10" items. The type "20" callback sets the adapter again
                        // with the same array once its items are appended.
                        adapter.setTransList(arr);
                        transListView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogProvider.hideProgressBar();
                }
            }
        });
    }

    /**
     * Fetches type "20" messages for the same customer id, also sending phone_typ "android". It
     * appends them to arr rather than replacing it, so it relies on firstLoadTransListByType
     * having reset arr first.
     */
    public void getQihuoNotice() {
        DialogProvider.showProgressBar(KNoticeActivity.this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KNoticeActivity.this);
            }
        });

        JSONObject postJson = new JSONObject();
        postJson.put("customer_tp_id", KBaseApplication.getInstance().getUserInfoStub().getUuid());
        postJson.put("function", "manager_get_messages");
        postJson.put("type", "20");
        postJson.put("phone_typ", "android");

        KHttpClient.singleInstance().postData(KNoticeActivity.this, 100, postJson, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    DialogProvider.hideProgressBar();
                    try {
                        org.json.JSONObject temp = new org.json.JSONObject(result.getContent());
                        JSONArray arr2 = new org.json.JSONObject(temp.getString("content")).getJSONArray("data");
                        if (arr2.length() > 0) {
                            for (int i = 0; i < arr2.length(); i++) {
                                // Each appended item is tagged with typemy = "20", so these items
                                // can be told apart from the type "10" ones in the merged array,
                                // which get no such tag.
                                arr2.getJSONObject(i).put("typemy", "20");
                                arr.put(arr2.getJSONObject(i));
                            }
                        }
                        // The empty-list toast is shown only here, after both types are merged.
                        // For example, 0 items of type "10" plus 0 of type "20" gives length 0.
                        if (arr != null && arr.length() == 0) {
                            Toast.makeText(KNoticeActivity.this, "暂无消息", Toast.LENGTH_LONG).show();
                        }
                        adapter.setTransList(arr);
                        transListView.setAdapter(adapter);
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
        // A result code of 20 is what the order confirmation screens set after an agreement
        // succeeds, so the list is fetched again.
        if (resultCode == 20) {
            firstLoadTransListByType();
        }
    }
}
