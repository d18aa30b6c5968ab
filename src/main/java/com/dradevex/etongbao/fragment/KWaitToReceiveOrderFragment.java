/*
 * Shows the tobacco orders awaiting receipt that arrive in the fragment arguments and lets the
 * user confirm receipt of each one. The order bean is read from the arguments, its list goes to
 * the adapter and the ListView, and the adapter's row callbacks lead either to an outside detail
 * listener or to an HTTP confirmation that marks the item and redraws the list. EventBus
 * registration lasts from onCreate to onDestroy. While the view exists, events ask the host
 * activity to show its refresh and store-location buttons, and onDestroyView asks it to hide them.
 */
package com.dradevex.etongbao.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KWaitToReceiveOrderActivity;
import com.dradevex.etongbao.adapter.KTobaccoWaitToReceiveOrderListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KWaitToReceiveOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 烟草待收单
 */
public class KWaitToReceiveOrderFragment extends Fragment {

    /**
     * The creator must put the serializable list bean under this key, because onCreateView reads
     * it without a null check.
     */
    public static final String ARG_KEY_TOBOCCO_WAIT_RECEIVE_ORDER_LIST_INFO = "keyToboccoWaitToReciveOrderListInfo";

    /**
     * Set by a cast in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private KWaitToReceiveOrderActivity parent;
    private View mRoot;

    private KWaitToReceiveOrderListResponseBean orderDetailInfo;
    /**
     * The adapter holds this same list object, so edits to its items appear after
     * notifyDataSetChanged.
     */
    private ArrayList<KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem> waittoReceiveOrderListData;

    @ViewInject(R.id.bill_list)
    private ListView billList;
    private KTobaccoWaitToReceiveOrderListAdapter waittoReceiveOrderAdapter;

    /**
     * May be null. It is checked at click time, so it can be set before or after the view is
     * built.
     */
    private KTobaccoWaitToReceiveOrderListAdapter.OnOrderDetailClickListener onOrderDetailClickListener;

    public KWaitToReceiveOrderFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parent = (KWaitToReceiveOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so store-location events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //初始化查询的参数
        this.orderDetailInfo = (KWaitToReceiveOrderListResponseBean) this.getArguments().getSerializable(ARG_KEY_TOBOCCO_WAIT_RECEIVE_ORDER_LIST_INFO);
        this.waittoReceiveOrderListData = this.orderDetailInfo.getList();
        // An empty list stands in for a missing one, so the adapter never receives null.
        if (this.waittoReceiveOrderListData == null) {
            this.waittoReceiveOrderListData = new ArrayList<KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem>();
        }

        mRoot = inflater.inflate(R.layout.k_fragment_wati_to_receive_order, container, false);
        // Must run before billList is used below, since the field is only filled by this
        // injection.
        ViewUtils.inject(this, mRoot);

        this.waittoReceiveOrderAdapter = new KTobaccoWaitToReceiveOrderListAdapter(this.getActivity());
        this.waittoReceiveOrderAdapter.setOrderList(this.waittoReceiveOrderListData);
        billList.setAdapter(waittoReceiveOrderAdapter);
        // Forwards detail clicks to the outside listener and drops them when none is set.
        this.waittoReceiveOrderAdapter.setOnOrderDetailClickListener(new KTobaccoWaitToReceiveOrderListAdapter.OnOrderDetailClickListener() {
            @Override
            public void onOrderDetailClicked(KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem orderItem) {
                if (onOrderDetailClickListener != null) {
                    onOrderDetailClickListener.onOrderDetailClicked(orderItem);
                }
            }
        });
        this.waittoReceiveOrderAdapter.setOnOrderConfirmReceiveClickListener(new KTobaccoWaitToReceiveOrderListAdapter.OnOrderConfirmReceiveClickListener() {
            @Override
            public void onOrderReceiveConfirm(int position, KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem orderItem) {
                doConfirmReceive(orderItem);
            }
        });


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Asks the host activity to show its refresh and store-location buttons, and onDestroyView
        // hides them again.
        EventBus.getDefault().post(new KWaitToReceiveOrderActivity.EventRrefreshBtnVisibility(View.VISIBLE));
        EventBus.getDefault().post(new KWaitToReceiveOrderActivity.EventStoreLocBtnVisibility(View.VISIBLE));
    }

    private void doConfirmReceive(final KWaitToReceiveOrderListResponseBean.KWaitToReceiveOrderItem orderItem) {
        // Cancelling the progress dialog cancels the pending requests tied to this activity.
        DialogProvider.showProgressBar(getActivity(), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消请求
                KHttpClient.singleInstance().cancel(getActivity());
            }
        });

        JSONObject json = new JSONObject();
        Random random = new Random();
        // Only the order number is sent in the request body.
        json.put("co_num", orderItem.getCo_num());

        KHttpClient.singleInstance().postData(getActivity(), 44, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(),
                new KHttpCallBack() {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {

                        // The progress dialog is hidden only in this success callback.
                        DialogProvider.hideProgressBar();

                        // Both the success flag and the return code "0000" are needed. Otherwise
                        // the item stays unchanged and no message is shown.
                        if (isReturnSuccess == true &&
                                result.getRet_code().equals("0000") == true) {

                            // The fragment may be detached by the time the response arrives, so
                            // the toast is skipped when there is no activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                            }
                            // Changes the item inside the shared list, then refreshes so the row
                            // shows its confirmed state.
                            orderItem.setIsConfirmReceived(true);
                            waittoReceiveOrderAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * MAIN mode makes the adapter refresh run on the UI thread.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    private void onMyStoreLocationChange(KWaitToReceiveOrderActivity.EventOnMyStoreLocationChange event) {
        this.waittoReceiveOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().post(new KWaitToReceiveOrderActivity.EventRrefreshBtnVisibility(View.GONE));
        EventBus.getDefault().post(new KWaitToReceiveOrderActivity.EventStoreLocBtnVisibility(View.GONE));
    }

    @Override
    public void onDestroy() {

        // Unregisters before super.onDestroy so that no more events reach the dying fragment.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void setOnOrderDetailClickListener(KTobaccoWaitToReceiveOrderListAdapter.OnOrderDetailClickListener onOrderDetailClickListener) {
        this.onOrderDetailClickListener = onOrderDetailClickListener;
    }
}
