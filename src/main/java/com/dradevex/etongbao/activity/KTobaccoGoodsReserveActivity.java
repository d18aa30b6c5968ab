/*
 * Runs a reserve flow for tobacco goods built from three fragments that replace each other in one
 * container. On start the activity asks the server for the user's orders. If an order exists, its
 * details are shown; otherwise the goods list opens. From the details the order can be deleted, or
 * reopened in the goods list with its quantities filled in. The goods list hands its response to
 * the cart page, which submits the order. Both pages recompute their totals on every
 * PurchaseGoodsChangeEvent posted to the default EventBus, and a successful delete or submit
 * finishes the activity.
 */
package com.dradevex.etongbao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.adapter.KTobaccoGoodsListAdapter;
import com.dradevex.etongbao.adapter.KTobaccoOrderCommodyListAdapter;
import com.dradevex.etongbao.adapter.KTobaccoPurchaseCarAdapter;
import com.dradevex.etongbao.bean.http.request.KTobaccoOrderSubmitRequestBean;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KTobaccoGoodsListResponseBean;
import com.dradevex.etongbao.bean.http.response.KTobaccoOrderListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.dradevex.etongbao.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 烟草商品预定订单
 */
public class KTobaccoGoodsReserveActivity extends KBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_tobacco_goods_reserve);

        // ButterKnife.bind runs after setContentView because it searches the view hierarchy that
        // call has just installed.
        ButterKnife.bind(this);

        //查询订单
        queryOrder();
    }

    /**
     * 查询用户订单
     */
    public void queryOrder()
    {
        // The progress dialog can be cancelled; cancelling it tells the shared client to cancel
        // the requests it holds under this activity.
        DialogProvider.showProgressBar(this, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                KHttpClient.singleInstance().cancel(KTobaccoGoodsReserveActivity.this);
            }
        });

        JSONObject json = new JSONObject();
        // The body carries only a random integer from 0 to 99999998; the user identity travels
        // separately as the user info stub.
        json.put("random",new Random().nextInt(99999999));
        KHttpClient.singleInstance().postData(this, 31, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack()
        {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess)
            {
                // The progress bar is hidden before any check, so it closes whatever the result.
                DialogProvider.hideProgressBar();
                // Only a successful return whose ret_code is "0000" picks a page; any other result
                // opens no page.
                if(isReturnSuccess && result.getRet_code().equals("0000")) {
                    KTobaccoOrderListResponseBean orderResponseBean = JSON.parseObject(result.getContent(),KTobaccoOrderListResponseBean.class);
                    // A non-null response with a non-zero total opens the detail page. A null
                    // response or a total of 0 opens a goods list with no arguments, which makes a
                    // new order. Neither page goes on the back stack, so Back from it leaves the
                    // activity.
                    if(orderResponseBean != null && orderResponseBean.getTotal() != 0) {
                        //如果有 order进入订单，反之进入商品列表
                        KTobaccoOrderDetailPage orderDetailPage = new KTobaccoOrderDetailPage();
                        Bundle arg = new Bundle();
                        // Only the first order of the list is passed on, under ARG_KEY_ORDER_ITEM,
                        // which the detail page reads back in onCreateView.
                        arg.putSerializable(KTobaccoOrderDetailPage.ARG_KEY_ORDER_ITEM, orderResponseBean.getList().get(0));
                        orderDetailPage.setArguments(arg);
                        changeFragment(orderDetailPage, false);
                    }
                    else {
                        changeFragment(new KTobaccoGoodsListPage(), false);
                    }
                }
            }
        });
    }

    /**
     * 转到下一个fragment
     */
    public void changeFragment(Fragment fragment,boolean isAddToBackStack)
    {
        // Replaces whatever fragment currently sits in R.id.container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit: a new page slides in from
        // the right, and on Back the previous page slides back from the left.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.container, fragment);
        // Only pages opened from another page are stacked (modify order, next step), so Back walks
        // back through them; the first page from queryOrder is never stacked.
        if(isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the change go through even when a network callback makes it
        // after the activity has saved its state, where commit would throw; such a change can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 订单明细页面
     */
    public static class KTobaccoOrderDetailPage extends Fragment
    {
        /**
         * These two buttons are bound by ButterKnife, which also wires their clicks. The order
         * fields below are set by xUtils ViewUtils.inject. Both run on mRoot in onCreateView.
         */
        @Bind(R.id.btnModifyOrder)
        Button btnModifyOrder;
        @Bind(R.id.btnDeleteOrder)
        Button btnDeleteOrder;
        @ViewInject(R.id.orderId)
        private TextView txtOrderNumber;//订单号

        @ViewInject(R.id.orderDate)
        private TextView txtBornDate;//订单日期

        @ViewInject(R.id.orderCount)
        private TextView txtOrderQty;//订单数量

        @ViewInject(R.id.orderMoney)
        private TextView txtOrderAmt;//订单金额

        @ViewInject(R.id.commodityList)
        private ListView listCommodityList;//订单商品列表

        private View mRoot;
        private KTobaccoOrderCommodyListAdapter adapter;
        public final static String ARG_KEY_ORDER_ITEM = "argKeyorderItem";
        /**
         * The order being shown, read from the arguments in onCreateView; modify passes it on
         * whole, and delete sends its co_num.
         */
        private KTobaccoOrderListResponseBean.KTobaccoOrderItem orderItem;
        /**
         * Host activity captured in onAttach, used to switch pages, show dialogs and finish.
         */
        private KTobaccoGoodsReserveActivity parent;

        @Override
        public void onAttach(Activity activity)
        {
            // The cast ties this page to KTobaccoGoodsReserveActivity as host; any other host
            // fails with ClassCastException on attach.
            this.parent = (KTobaccoGoodsReserveActivity) activity;
            super.onAttach(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // The arguments must hold an order under ARG_KEY_ORDER_ITEM, since the lines below
            // dereference it directly.
            orderItem = (KTobaccoOrderListResponseBean.KTobaccoOrderItem)getArguments().getSerializable(ARG_KEY_ORDER_ITEM);
            mRoot = inflater.inflate(R.layout.k_fragment_tobocco_order_info, container, false);
            // Injection must come before the setText calls, because the xUtils fields stay null
            // until then.
            ViewUtils.inject(this,mRoot);
            txtOrderNumber.setText(orderItem.getCo_num());
            txtBornDate.setText(orderItem.getBorn_date());
            // Quantity gets the 条 unit and amount gets 元; for example, qty 10 and amt 250 display
            // as "10条" and "250元".
            txtOrderQty.setText(orderItem.getQty() + "条");
            txtOrderAmt.setText(orderItem.getAmt() + "元");
            // The adapter lists the order's own commodity items, not the full goods catalogue.
            adapter = new KTobaccoOrderCommodyListAdapter(getActivity());
            adapter.setItemsList(orderItem.getItems());
            listCommodityList.setAdapter(adapter);
            ButterKnife.bind(this,mRoot);
            return mRoot;
        }

        /**
         * 修改订单
         */
        @OnClick(R.id.btnModifyOrder)
        void modifyOrder(View v) {
            // The order is handed to a new goods list page, which copies its quantities into the
            // fetched goods. The page is stacked, so Back returns to these details.
            KTobaccoGoodsListPage goodsListPage = new KTobaccoGoodsListPage();
            Bundle arg = new Bundle();
            arg.putSerializable(KTobaccoGoodsListPage.ARG_TOBACCO_ORDER_ITEM, orderItem);
            goodsListPage.setArguments(arg);
            parent.changeFragment(goodsListPage, true);
        }

        /**
         * 删除订单
         */
        @OnClick(R.id.btnDeleteOrder)
        void deleteOrder(View v) {
            // Deletion waits for confirmation; the cancel button only closes the alert.
            DialogProvider.alert(parent, "温馨提示", "您确认要删除订单吗?", "确定", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogProvider.hideAlertDialog();
                    DialogProvider.showProgressBar(getActivity());
                    JSONObject json = new JSONObject();
                    // The order number is the only field sent to identify the order to delete.
                    json.put("co_num",orderItem.getCo_num());
                    KHttpClient.singleInstance().postData(getActivity(), 70, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack()
                    {
                        @Override
                        public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess)
                        {
                            DialogProvider.hideProgressBar();
                            // On success the activity finishes instead of switching pages; any
                            // other result leaves the details on screen.
                            if(isReturnSuccess && result.getRet_code().equals("0000")) {
                                Toast.makeText(parent,"订单删除成功",Toast.LENGTH_LONG).show();
                                parent.finish();
                            }
                        }
                    });
                }
            }, "取消", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogProvider.hideAlertDialog();
                }
            });
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            // Clears the ButterKnife-bound buttons once the view is destroyed.
            ButterKnife.unbind(this);
        }
    }

    /**
     * 烟草商品列表
     */
    public static class KTobaccoGoodsListPage extends Fragment
    {
        /**
         * Root view kept between view creations. With the retained instance it can outlive the
         * activity it was inflated in, which is why onCreateView compares its context.
         */
        private View mRoot;

        @Bind(R.id.btnNextStep)
        Button btnNextStep;

        private KTobaccoGoodsReserveActivity parent;
        /**
         * Adapter over goodsListResponse's items; it stays null until a fetch returns a non-empty
         * list.
         */
        private KTobaccoGoodsListAdapter goodsListAdapter;
        /**
         * Last fetched goods response. Its TobaccoItem objects carry the quantities entered on
         * this page and are handed to the cart page.
         */
        private KTobaccoGoodsListResponseBean goodsListResponse;
        /**
         * Order being modified, or null when a new order is being made.
         */
        private KTobaccoOrderListResponseBean.KTobaccoOrderItem orderItem;

        @Bind(R.id.txtTotalPurchaseCount)
        TextView txtTotalPurchaseCount;

        @Bind(R.id.txtTotalPurchaseSum)
        TextView txtTotalPurchaseSum;

        @Bind(R.id.lvTobaccoGoodsList)
        ListView lvTobaccoGoodsList;
        /**
         * Same key string as KTobaccoPurchaseCarPage.ARG_TOBACCO_ORDER_ITEM.
         */
        public final static String ARG_TOBACCO_ORDER_ITEM = "ArgTobaccoOrderItem";

        @Override
        public void onAttach(Activity activity)
        {
            this.parent = (KTobaccoGoodsReserveActivity) activity;
            super.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // setRetainInstance keeps this fragment object, including mRoot, goodsListResponse and
            // the adapter, when the activity is recreated. onCreate and onDestroy therefore run
            // once across such changes, keeping the EventBus register below paired with the
            // unregister in onDestroy.
            setRetainInstance(true);
            Bundle arg = getArguments();
            // Arguments exist only when the page comes from modifyOrder; the first page from
            // queryOrder has none, so orderItem stays null.
            if(arg != null) {
                orderItem = (KTobaccoOrderListResponseBean.KTobaccoOrderItem)arg.getSerializable(ARG_TOBACCO_ORDER_ITEM);
            }
            EventBus.getDefault().register(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // A kept root of the same activity is reused, detached from its old parent by
            // ViewUtil.detachFromParent. The list is then not fetched again, and entered quantities stay.
            if(mRoot != null && mRoot.getContext() == getActivity()) {
                return ViewUtil.detachFromParent(mRoot);
            }
            // mRoot can be set here only when the activity was recreated. The old root belongs to
            // the old activity, so a fresh layout is inflated, and loaded records that the fetch
            // was already started before.
            boolean loaded = mRoot != null;
            mRoot = inflater.inflate(R.layout.k_fragment_tobacco_goods_list, container, false);
            ButterKnife.bind(this, mRoot);
            // First creation fetches the list. A recreated view instead rebuilds the adapter from
            // the kept response, keeping the entered quantities, and redoes the totals. When
            // loaded is true but goodsListAdapter is still null, no fetch is started again.
            if(!loaded) {
                loadTobaccoGoodsList();
            }
            else if(goodsListAdapter != null) {
                goodsListAdapter = new KTobaccoGoodsListAdapter(getActivity());
                goodsListAdapter.setTobaccoItems(goodsListResponse.getList());
                lvTobaccoGoodsList.setAdapter(goodsListAdapter);
                statistics();
            }
            return mRoot;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onDestroy()
        {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        /**
         * 查询商品列表
         */
        private void loadTobaccoGoodsList() {
            DialogProvider.showProgressBar(getActivity());
            JSONObject json = new JSONObject();
            // As in queryOrder, the request body holds only a random integer.
            json.put("random",new Random().nextInt(99999999));
            KHttpClient.singleInstance().postData(getActivity(), 67, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack()
            {
                @Override
                public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess)
                {
                    DialogProvider.hideProgressBar();
                    if(isReturnSuccess && result.getRet_code().equals("0000")) {
                        goodsListResponse = JSON.parseObject(result.getContent(),KTobaccoGoodsListResponseBean.class);
                        // A null response, a zero total, a null list or an empty list all count as
                        // no data; the adapter then stays null and no totals are computed.
                        if(goodsListResponse == null || goodsListResponse.getTotal() == 0 || goodsListResponse.getList() == null || goodsListResponse.getList().size() == 0) {
                            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
                        }
                        else {
                            goodsListAdapter = new KTobaccoGoodsListAdapter(getActivity());
                            //填充订单信息
                            fillOrderToGoodsList(orderItem);
                            goodsListAdapter.setTobaccoItems(goodsListResponse.getList());
                            lvTobaccoGoodsList.setAdapter(goodsListAdapter);
                            //统计数量
                            statistics();
                        }
                    }
                }
            });
        }

        /**
         * 处理订单中数据
         */
        private void fillOrderToGoodsList(KTobaccoOrderListResponseBean.KTobaccoOrderItem order)
        {
            // Each order commodity is matched by a nested scan to the catalogue items with the
            // same item_id, so the work grows with order size times catalogue size. An order line
            // with no matching id changes nothing, and a duplicate id sets every match. Quantities
            // arrive as strings: qty_ord "5" and qty_req "8" give realOrderCount 5 and needCount
            // 8, while a non-numeric string throws NumberFormatException.
            if(order != null) {
                List<KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem> goodsList = order.getItems();
                for (KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem orderGoodsItem : goodsList) {
                    for (KTobaccoGoodsListResponseBean.TobaccoItem item : goodsListResponse.getList()) {
                        if (item.getItem_id().equals(orderGoodsItem.getItem_id())) {
                            item.setRealOrderCount(Integer.parseInt(orderGoodsItem.getQty_ord()));
                            item.setNeedCount(Integer.parseInt(orderGoodsItem.getQty_req()));
                        }
                    }
                }
            }
        }

        /**
         * 处理商品购物车事件
         */
        @Subscriber
        void onPurchaseCarGoodsChangeEvent(PurchaseGoodsChangeEvent e){
            // Totals are recomputed on every posted change; the event itself carries no data.
            statistics();
        }

        /**
         * 统计商品
         */
        void statistics() {
            // Requires goodsListResponse with a non-null list. Each item with a non-zero
            // realOrderCount adds that count, plus count times wholesale price; for example, 3 at
            // 12.5 and 2 at 40 give "共5件" and "合计117.50元". BigDecimal keeps the sum exact until
            // the final doubleValue call.
            int totalCount = 0;
            BigDecimal totalSum = new BigDecimal(0);
            for(KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem : goodsListResponse.getList()) {
                if(tobaccoItem.getRealOrderCount() != 0) {
                    totalCount = totalCount + tobaccoItem.getRealOrderCount();
                    BigDecimal toAdd = new BigDecimal(tobaccoItem.getRealOrderCount()).multiply(new BigDecimal(tobaccoItem.getPri_wsale()));
                    totalSum = totalSum.add(toAdd);
                }
            }
            txtTotalPurchaseCount.setText("共" + totalCount + "件");
            // The pattern groups thousands and keeps two decimals, and FLOOR rounds toward
            // negative infinity, so a total of 1234.567 shows as "1,234.56".
            DecimalFormat f = new DecimalFormat("#,##0.00");
            f.setRoundingMode(RoundingMode.FLOOR);
            txtTotalPurchaseSum.setText("合计" + f.format(totalSum.doubleValue()) + "元");
        }

        /**
         * 下一步
         */
        @OnClick(R.id.btnNextStep)
        void onNextStep(View v) {
            //跳转到购物车结算
            if(goodsListResponse == null || goodsListResponse.getList() == null) {
                // Only a missing response or list blocks this step. An empty list or all-zero
                // quantities still reach the cart, where submit refuses an empty selection.
                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                return;
            }
            Bundle args = new Bundle();
            // The cart page receives this response with the quantities entered here, together with
            // the order being modified, which is null for a new order.
            args.putSerializable(KTobaccoPurchaseCarPage.ARG_KEY_PURCHASE_LIST_DATA, goodsListResponse);
            args.putSerializable(KTobaccoPurchaseCarPage.ARG_TOBACCO_ORDER_ITEM, orderItem);
            KTobaccoPurchaseCarPage purchaseCarPage = new KTobaccoPurchaseCarPage();
            purchaseCarPage.setArguments(args);
            // The cart is stacked, so Back returns to this list with its retained root and
            // quantities.
            parent.changeFragment(purchaseCarPage, true);
        }

    }

    /**
     * 购物车页面
     */
    public static class KTobaccoPurchaseCarPage extends Fragment {
        @Bind(R.id.btnOrderSubmit)
        Button btnOrderSubmit;
        private View mRoot;
        public final static String ARG_KEY_PURCHASE_LIST_DATA = "argKeyPurchaseListData";
        public static final String ARG_TOBACCO_ORDER_ITEM = "ArgTobaccoOrderItem";
        /**
         * Response handed over from the goods list; its items with a non-zero realOrderCount are
         * what gets submitted.
         */
        private KTobaccoGoodsListResponseBean goodsListResponse;
        /**
         * Order being modified, or null; it decides the co_num sent on submit.
         */
        private KTobaccoOrderListResponseBean.KTobaccoOrderItem orderItem;
        @Bind(R.id.lvTobaccoGoodsList)
        ListView lvTobaccoGoodsList;

        @Bind(R.id.txtTotalPurchaseCount)
        TextView txtTotalPurchaseCount;

        @Bind(R.id.txtTotalPurchaseSum)
        TextView txtTotalPurchaseSum;

        private KTobaccoPurchaseCarAdapter purchaseCarAdapter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Retained like the goods list page, so the kept root and response survive activity
            // recreation, and the EventBus registration pairs with the unregister in onDestroy.
            setRetainInstance(true);
            EventBus.getDefault().register(this);
            Bundle args = getArguments();
            if(args != null) {
                goodsListResponse = (KTobaccoGoodsListResponseBean) args.getSerializable(ARG_KEY_PURCHASE_LIST_DATA);
                orderItem = (KTobaccoOrderListResponseBean.KTobaccoOrderItem) args.getSerializable(ARG_TOBACCO_ORDER_ITEM);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            // A kept root of the same activity is reused as it is, so the list is not rebuilt.
            if(mRoot != null && mRoot.getContext() == getActivity()) {
                return ViewUtil.detachFromParent(mRoot);
            }
            // A fresh inflation always rebuilds the list and the totals from goodsListResponse.
            mRoot = inflater.inflate(R.layout.k_fragment_tobacco_purchase_car, container, false);
            ButterKnife.bind(this, mRoot);
            initList();
            statistics();
            return mRoot;
        }

        /**
         * 初始化商品列表
         */
        private void initList() {
            // Same no-data test as the goods list page; on no data no adapter is set.
            if(goodsListResponse == null || goodsListResponse.getTotal() == 0 || goodsListResponse.getList() == null || goodsListResponse.getList().size() == 0) {
                Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
            }
            else {
                purchaseCarAdapter = new KTobaccoPurchaseCarAdapter(getActivity());
                // The cart adapter is given every item of the response.
                purchaseCarAdapter.setTobaccoItems(goodsListResponse.getList());
                lvTobaccoGoodsList.setAdapter(purchaseCarAdapter);
            }
        }

        /**
         * 处理商品购物车事件
         */
        @Subscriber
        void onPurchaseCarGoodsChangeEvent(PurchaseGoodsChangeEvent e){
            // Same recomputation as in the goods list page, run whenever a change is posted.
            statistics();
        }

        /**
         * 统计商品
         */
        void statistics() {
            // Same totals rule as in KTobaccoGoodsListPage: only items with a non-zero
            // realOrderCount add their count and count times wholesale price, and the sum is
            // floored to two decimals for display.
            int totalCount = 0;
            BigDecimal totalSum = new BigDecimal(0);
            for(KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem : goodsListResponse.getList()) {
                if(tobaccoItem.getRealOrderCount() != 0) {
                    totalCount = totalCount + tobaccoItem.getRealOrderCount();
                    BigDecimal toAdd = new BigDecimal(tobaccoItem.getRealOrderCount()).multiply(new BigDecimal(tobaccoItem.getPri_wsale()));
                    totalSum = totalSum.add(toAdd);
                }
            }
            txtTotalPurchaseCount.setText("共" + totalCount + "件");
            DecimalFormat f = new DecimalFormat("#,##0.00");
            f.setRoundingMode(RoundingMode.FLOOR);
            txtTotalPurchaseSum.setText("合计" + f.format(totalSum.doubleValue()) + "元");
        }

        /**
         * 下单
         */
        @OnClick(R.id.btnOrderSubmit)
        void onOrderSubmitClick(View v) {
            //数据组装
            KTobaccoOrderSubmitRequestBean requestBean = new KTobaccoOrderSubmitRequestBean();
            if(orderItem == null) {
                requestBean.setCo_num("");//新增订单时订单号传空
            }
            else {
                // When an existing order is being modified, its own co_num is sent back to the
                // server.
                requestBean.setCo_num(orderItem.getCo_num());
            }
            List<KTobaccoOrderSubmitRequestBean.KOrderGoodsItem> items = new ArrayList<>();
            // Each item with a non-zero realOrderCount becomes one request line with price and
            // both quantities as strings; for example, realOrderCount 5, needCount 8 and price
            // 12.5 give qty_ord "5", qty_req "8" and price "12.5".
            for(KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem : goodsListResponse.getList()) {
                if(tobaccoItem.getRealOrderCount() != 0) {
                    KTobaccoOrderSubmitRequestBean.KOrderGoodsItem goodsItem = new KTobaccoOrderSubmitRequestBean.KOrderGoodsItem();
                    goodsItem.setItem_id(tobaccoItem.getItem_id());
                    goodsItem.setItem_name(tobaccoItem.getItem_name());
                    goodsItem.setPrice("" + tobaccoItem.getPri_wsale());
                    goodsItem.setQty_ord("" + tobaccoItem.getRealOrderCount());
                    goodsItem.setQty_req("" + tobaccoItem.getNeedCount());
                    items.add(goodsItem);
                }
            }
            //判断是否为空
            if(items.size() == 0) {
                // With no quantities nothing is sent and the page stays as it is.
                Toast.makeText(getActivity(),"您的购物车商品为空,请先选择商品",Toast.LENGTH_SHORT).show();
            }
            else {
                requestBean.setItems(items);
                DialogProvider.showProgressBar(getActivity());
                //发送命令
                KHttpClient.singleInstance().postData(getActivity(), 69, requestBean, KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack()
                {
                    @Override
                    public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess)
                    {
                        DialogProvider.hideProgressBar();
                        // Only a successful return with ret_code "0000" closes the activity; on
                        // any other result the cart stays open with its quantities.
                        if (isReturnSuccess && result.getRet_code().equals("0000"))
                        {
                            //订单提交成功
                            Toast.makeText(getActivity(), "订单提交成功", Toast.LENGTH_SHORT).show();
                            //关闭页面
                            getActivity().finish();
                        }
                    }
                });
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
        }

        @Override
        public void onDestroy()
        {
            // Unregistering in onDestroy pairs with the register call in onCreate. With a retained
            // instance both run once, so events keep arriving while only the view is rebuilt.
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }
    }

    /**
     * 商品改变事件(列表和购物车通用)
     */
    public static class PurchaseGoodsChangeEvent {

    }
}
