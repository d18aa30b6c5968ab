/*
 * Loads the shop's tobacco orders that are waiting to be received, with command 45. The list is
 * shown in a KWaitToReceiveOrderFragment that is built anew on every load and refresh. The
 * activity is registered on EventBus from onCreate to onDestroy, and events show or hide its
 * refresh and store-location buttons. It posts EventOnMyStoreLocationChange whenever the
 * store-location screen returns, and a tapped order opens a map at the order's coordinates.
 */
package com.dradevex.etongbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KTobaccoWaitToReceiveOrderListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KWaitToReceiveOrderListResponseBean;
import com.dradevex.etongbao.fragment.KWaitToReceiveOrderFragment;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;

import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 烟草待收货订单
 */
public class KWaitToReceiveOrderActivity extends KBaseActivity {

    /**
     * The request code for the store-location screen, checked in onActivityResult.
     */
    private static final int REQUEST_STORE_LOCATION = 1;

    private View btnRefresh;
    private View btnStoreLoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_wait_to_receive_order);
        // Registered before any load starts. It is unregistered in onDestroy, so the bus stops
        // delivering to a closed activity.
        EventBus.getDefault().register(this);

        btnRefresh = findViewById(R.id.btnRefresh);
        btnStoreLoc = findViewById(R.id.btnStoreLoc);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWaitToReceiveOrders();
            }
        });
        btnStoreLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result only so that this activity learns when the screen closes.
                startActivityForResult(new Intent(KWaitToReceiveOrderActivity.this, KMyStoreLocationActivity.class), REQUEST_STORE_LOCATION);
            }
        });

        // The first load runs at creation; after that, loads happen only through the refresh
        // button.
        loadWaitToReceiveOrders();
    }

    private void loadWaitToReceiveOrders() {
        // Cancelling the dialog cancels the requests that KHttpClient holds for this activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KHttpClient.singleInstance().cancel(KWaitToReceiveOrderActivity.this);
            }
        });
        JSONObject json = new JSONObject();
        // A random int from 0 to 99,999,998, since nextInt excludes its bound.
        json.put("random", new Random().nextInt(99999999));
        // The body is passed as JSON text from toJSONString, not as the JSONObject itself.
        KHttpClient.singleInstance().postData(this, 45, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                DialogProvider.hideProgressBar();
                // Any other reply only hides the dialog, and the list already shown stays.
                if (isReturnSuccess && result.getRet_code().equals("0000")) {
                    Bundle args = new Bundle();
                    // The parsed bean is handed over in the fragment's arguments Bundle as a
                    // Serializable.
                    args.putSerializable(KWaitToReceiveOrderFragment.ARG_KEY_TOBOCCO_WAIT_RECEIVE_ORDER_LIST_INFO,
                            JSON.parseObject(result.getContent(), KWaitToReceiveOrderListResponseBean.class));
                    KWaitToReceiveOrderFragment fragment = new KWaitToReceiveOrderFragment();
                    fragment.setArguments(args);
                    fragment.setOnOrderDetailClickListener(new KTobaccoWaitToReceiveOrderListAdapter.OnOrderDetailClickListener() {
                        @Override
                        public void onOrderDetailClicked(KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem orderItem) {
                            // Detail taps open KMapShowActivity at the order's latitude and
                            // longitude.
                            Intent intent = new Intent(KWaitToReceiveOrderActivity.this, KMapShowActivity.class);
                            intent.putExtra(KMapShowActivity.INTENT_KEY_LAT, orderItem.getLat());
                            intent.putExtra(KMapShowActivity.INTENT_KEY_LNG, orderItem.getLng());
                            startActivity(intent);
                        }
                    });
                    // Replaces the earlier list. commitAllowingStateLoss lets this run even when
                    // the reply arrives after the state is saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STORE_LOCATION) {
            // Posted whatever the result code is, so it also fires when the location screen is
            // only closed.
            EventBus.getDefault().post(new EventOnMyStoreLocationChange());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the activity while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The bus picks subscribers by parameter type, so posting an EventRrefreshBtnVisibility with
     * View.VISIBLE, INVISIBLE or GONE sets the refresh button.
     */
    @Subscriber
    private void onRefreshBtnVisibility(EventRrefreshBtnVisibility event) {
        btnRefresh.setVisibility(event.visibility);
    }

    /**
     * Posting an EventStoreLocBtnVisibility sets the store-location button in the same way.
     */
    @Subscriber
    private void onStoreLocBtnVisibility(EventStoreLocBtnVisibility event) {
        btnStoreLoc.setVisibility(event.visibility);
    }

    /**
     * Carries a View visibility constant. The field is package-private and is read by this
     * activity's subscriber.
     */
    public static class EventRrefreshBtnVisibility {
        int visibility;

        public EventRrefreshBtnVisibility(int visibility) {
            this.visibility = visibility;
        }
    }

    /**
     * Carries the visibility constant for the store-location button.
     */
    public static class EventStoreLocBtnVisibility {
        int visibility;

        public EventStoreLocBtnVisibility(int visibility) {
            this.visibility = visibility;
        }
    }

    /**
     * Has no fields: the event itself is the signal that the store-location screen has returned.
     */
    public static class EventOnMyStoreLocationChange {
    }
}
