package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KTobaccoGoodsReserveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReserveTobaccoGoodsJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    @Test
    public void submitsAnOrderOfTwoGoodsSeesItOnReopeningAndDeletesIt() {
        KTobaccoGoodsReserveActivity activity = open();
        ListView goods = activity.findViewById(R.id.lvTobaccoGoodsList);
        tap(goods, 0, R.id.btnCountIncrease);
        tap(goods, 0, R.id.btnCountIncrease);
        tap(goods, 1, R.id.btnCountIncrease);
        assertEquals("2", text(Orders.row(goods, 0), R.id.txtRealOrderCount));
        assertEquals("共3件", text(activity, R.id.txtTotalPurchaseCount));
        assertEquals("合计1,130.00元", text(activity, R.id.txtTotalPurchaseSum));

        click(activity, R.id.btnNextStep);
        ListView cart = activity.findViewById(R.id.lvTobaccoGoodsList);
        assertEquals(2, cart.getAdapter().getCount());
        click(activity, R.id.btnOrderSubmit);
        assertEquals("订单提交成功", toast());
        assertTrue(activity.isFinishing());
        JSONObject order = user().getJSONObject("tobacco_order");
        assertEquals("1130.00", order.getString("amt"));

        activity = open();
        assertEquals(order.getString("co_num"), text(activity, R.id.orderId));
        assertEquals("3条", text(activity, R.id.orderCount));
        ListView commodities = activity.findViewById(R.id.commodityList);
        assertEquals("中华(硬)", text(Orders.row(commodities, 0), R.id.txtLeft));
        assertEquals("1条", text(Orders.row(commodities, 1), R.id.txtRight));

        activity.findViewById(R.id.btnDeleteOrder).performClick();
        confirm();
        assertEquals("订单删除成功", toast());
        assertTrue(activity.isFinishing());
        assertNull(user().getJSONObject("tobacco_order"));
    }

    @Test
    public void countsStopAtZeroAndAnEmptyCartIsNotSubmitted() {
        KTobaccoGoodsReserveActivity activity = open();
        ListView goods = activity.findViewById(R.id.lvTobaccoGoodsList);
        tap(goods, 0, R.id.btnCountDecrease);
        assertEquals("0", text(Orders.row(goods, 0), R.id.edtPurchaseCount));
        ((EditText) Orders.row(goods, 1).findViewById(R.id.edtPurchaseCount)).setText("3");
        StandIn.settle();
        ((EditText) Orders.row(goods, 1).findViewById(R.id.edtPurchaseCount)).setText("");
        StandIn.settle();
        assertEquals("0", text(Orders.row(goods, 1), R.id.txtRealOrderCount));
        assertEquals("共0件", text(activity, R.id.txtTotalPurchaseCount));

        click(activity, R.id.btnNextStep);
        click(activity, R.id.btnOrderSubmit);
        assertEquals("您的购物车商品为空,请先选择商品", toast());
        assertFalse(activity.isFinishing());
        assertNull(user().getJSONObject("tobacco_order"));
    }

    @Test
    public void anEmptyGoodsListSaysSo() {
        StandIn.store().data.put("goods", new JSONArray());
        open();
        assertEquals("暂无数据", toast());
    }

    private static KTobaccoGoodsReserveActivity open() {
        KTobaccoGoodsReserveActivity activity = Robolectric.buildActivity(KTobaccoGoodsReserveActivity.class).setup().get();
        StandIn.settle();
        return activity;
    }

    private static void tap(ListView list, int position, int id) {
        Orders.row(list, position).findViewById(id).performClick();
        StandIn.settle();
    }
}
