/*
 * Lists tobacco orders that are still waiting for customer-manager confirmation, in a lazily
 * created fragment hosted by KCustManangerTobaccoOrderActivity. The view is inflated and bound
 * once in onCreateViewLazy, and each time onFragmentStartLazy runs a request is posted whose
 * parsed response rebuilds the adapter. The host activity's loading indicator is shown before that
 * request and hidden in every callback path. Row actions open a detail screen, run a confirm flow
 * that posts a second request, or go to a delete handler. orderList and orderAdapter are the state
 * shared between the load and confirm paths.
 */
package com.dradevex.etongbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KCustManangerTobaccoOrderActivity;
import com.dradevex.etongbao.activity.KUnConfirmCustManangerTobaccoOrderDetailActivity;
import com.dradevex.etongbao.adapter.KCustManagerUnConfirmTobaccoOrderListAdapter;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KCustManagerUnConfirmTobaccoOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.lidroid.xutils.exception.HttpException;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.Random;

public class KUnConfirmCustManagerTobaccoOrdersFragment extends LazyFragment {
    @Bind(R.id.listTobaccoOrder)
    ListView listTobaccoOrder;

    /**
     * Inflated root view, also handed to the LazyFragment as its content view.
     */
    View mRoot;

    /**
     * Last parsed list response; replaced on every successful load.
     */
    KCustManagerUnConfirmTobaccoOrderListResponseBean orderInfoBean;
    /**
     * Backs the adapter; confirm removes items from this same instance, so a notify on the adapter
     * reflects the change.
     */
    ArrayList<KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem> orderList;

    /**
     * Host activity, whose loading indicator is toggled around the list request.
     */
    KCustManangerTobaccoOrderActivity mParent;
    /**
     * Recreated on each successful load, so listeners set on an earlier adapter are dropped.
     */
    KCustManagerUnConfirmTobaccoOrderListAdapter orderAdapter;

    public KUnConfirmCustManagerTobaccoOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be KCustManangerTobaccoOrderActivity; any other host
        // throws ClassCastException here, before a load can run.
        mParent = ((KCustManangerTobaccoOrderActivity)getActivity());
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Inflated with a null parent because setContentView attaches it to the fragment's
        // container.
        mRoot = inflater.inflate(R.layout.k_fragment_wait_custmanager_confirm_tobacco_order, null, false);
        setContentView(mRoot);
        // Binding must follow setContentView, since the binder searches getContentView() for the
        // list id.
        ButterKnife.bind(this, getContentView());
    }

    @Override
    protected void onFragmentStartLazy() {
        // A fresh request goes out on every start, so the list is refetched rather than kept from
        // a previous visit.
        loadWaitConfirmCustManagerOrder();
    }

    private void loadWaitConfirmCustManagerOrder() {
        JSONObject param = new JSONObject();
        param.put("random", "" + (new Random()).nextLong());

        // 显示ProgressBar
        mParent.setLoadingProgressVisibility(View.VISIBLE);

        // The user info stub from the application object goes with every request; the callback
        // below decides between list, empty and failure handling.
        KHttpClient.singleInstance().postData(getActivity(), 77, param, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {

            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess ) {
                // 隐藏ProgressBar
                mParent.setLoadingProgressVisibility(View.GONE);

                // Only ret_code "0000" updates the list; any other code in this callback just
                // hides the indicator and leaves the current list as it was.
                if(result.getRet_code().equals("0000")) {
                    orderInfoBean = JSON.parseObject(result.getContent(), KCustManagerUnConfirmTobaccoOrderListResponseBean.class);
                    // Fastjson yields null here for empty content, which is treated the same as
                    // having no orders, with no adapter change.
                    if (orderInfoBean == null) {
                        Toast.makeText(getActivity(), "暂无订单", Toast.LENGTH_SHORT).show();
                    } else if (orderInfoBean.getTotal() == 0) {
                        Toast.makeText(getActivity(), "暂无订单", Toast.LENGTH_SHORT).show();

                        // 没有订单时显示空列表
                        orderList = orderInfoBean.getList();
                        // A missing list is swapped for an empty one so the adapter never receives
                        // null on the zero-total path.
                        if (orderList == null) {
                            orderList = new ArrayList<>();
                        }
                        orderAdapter = new KCustManagerUnConfirmTobaccoOrderListAdapter(getActivity());
                        orderAdapter.setOrderList(orderList);
                        listTobaccoOrder.setAdapter(orderAdapter);
                    } else {
                        // The list is used exactly as parsed; all three row listeners are wired
                        // only on this path.
                        orderList = orderInfoBean.getList();
                        orderAdapter = new KCustManagerUnConfirmTobaccoOrderListAdapter(getActivity());
                        orderAdapter.setOrderList(orderList);
                        listTobaccoOrder.setAdapter(orderAdapter);
                        orderAdapter.setOnOrderDetailClickListener(new KCustManagerUnConfirmTobaccoOrderListAdapter.OnOrderDetailClickListener() {
                            @Override
                            public void onOrderDetailClicked(KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem) {
                                Intent intent = new Intent(getActivity(), KUnConfirmCustManangerTobaccoOrderDetailActivity.class);
                                // The item goes in under "argKeyorderItem", the key the detail
                                // activity must read; this putExtra overload requires the item to
                                // be Serializable or Parcelable.
                                intent.putExtra("argKeyorderItem", orderItem);
                                startActivity(intent);
                            }
                        });
                        orderAdapter.setOnOrderDeleteClickListener(new KCustManagerUnConfirmTobaccoOrderListAdapter.OnOrderDeleteClickListener() {
                            @Override
                            public void onOrderDeleteClicked(KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem) {
                                doDeleteOrder(orderItem);
                            }
                        });
                        orderAdapter.setOnOrderConfirmClickListener(new KCustManagerUnConfirmTobaccoOrderListAdapter.OnOrderConfirmClickListener() {
                            @Override
                            public void onOrderConfirmClicked(KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem) {
                                doConfirmOrder(orderItem);
                            }
                        });
                    }
                }
            }

            @Override
            protected void handleBusinessLayerFailure(KBaseHttpResponseBean responseBean, String statusCode) {
                // The base handler runs first, then the indicator is hidden, so a failed request
                // does not leave it spinning.
                super.handleBusinessLayerFailure(responseBean, statusCode);

                // 隐藏ProgressBar
                mParent.setLoadingProgressVisibility(View.GONE);
            }

            @Override
            protected void handleHttpLayerFailure(HttpException error, String msg) {
                // Same order as the business failure path: base handling, then hide the indicator.
                super.handleHttpLayerFailure(error, msg);

                // 隐藏ProgressBar
                mParent.setLoadingProgressVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for confirmation first; only the "确定" button sends the request, and "取消" just closes
     * the dialog.
     */
    private void doConfirmOrder(final KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem) {
        DialogProvider.alert(getContext()
                , "温馨提示"
                , "您确定要接受该订单吗？"
                , "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The alert is closed before the request so the progress bar replaces it.
                        DialogProvider.hideAlertDialog();

                        TelephonyManager mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        // Reading the device id needs the phone-state permission at runtime; the
                        // value is sent as IMEI with the order.
                        String imei = mTm.getDeviceId();

                        DialogProvider.showProgressBar(getActivity());
                        JSONObject param = new JSONObject();
                        param.put("Brand", Build.BRAND);//手机品牌
                        param.put("IMEI", imei);//设备IMEI
                        param.put("order_id", orderItem.getOrder_id());//订单号
                        // co_num is sent only when non-null and non-empty, so for example ""
                        // leaves the key out of the request entirely.
                        if(orderItem.getCo_num() != null && orderItem.getCo_num().length() > 0)
                            param.put("co_num", orderItem.getCo_num());//联单编号(不为空时才传入)
                        KHttpClient.singleInstance().postData(
                                getActivity()
                                , 78
                                , param
                                , KBaseApplication.getInstance().getUserInfoStub()
                                , new KHttpCallBack() {
                                    @Override
                                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                                        // The progress bar is hidden before the code check, so a
                                        // non-"0000" result still dismisses it.
                                        DialogProvider.hideProgressBar();
                                        if (result.getRet_code().equals("0000")) {
                                            Toast.makeText(getContext(), "执行成功",Toast.LENGTH_SHORT).show();

                                            // On success the item is removed from the list shared
                                            // with the adapter and the row disappears after the
                                            // notify, without reloading the whole list.
                                            orderList.remove(orderItem);
                                            orderAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                }
                , "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                    }
                });
    }

    private void doDeleteOrder(KCustManagerUnConfirmTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem orderItem) {
        DialogProvider.alert(getContext()
                , "温馨提示"
                , "该功能正在开发中，敬请期待！"
                , "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogProvider.hideAlertDialog();
                    }
                });

    }
}
