package com.dradevex.etongbao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        click(goods, 0, R.id.btnCountIncrease);
        click(goods, 0, R.id.btnCountIncrease);
        click(goods, 1, R.id.btnCountIncrease);
        assertEquals("2", Orders.text(Orders.row(goods, 0), R.id.txtRealOrderCount));
        assertEquals("共3件", Orders.text(activity, R.id.txtTotalPurchaseCount));
        assertEquals("合计1,130.00元", Orders.text(activity, R.id.txtTotalPurchaseSum));

        activity.findViewById(R.id.btnNextStep).performClick();
        StandIn.settle();
        ListView cart = activity.findViewById(R.id.lvTobaccoGoodsList);
        assertEquals(2, cart.getAdapter().getCount());
        activity.findViewById(R.id.btnOrderSubmit).performClick();
        StandIn.settle();
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        JSONObject order = Orders.user().getJSONObject("tobacco_order");
        assertEquals("1130.00", order.getString("amt"));

        activity = open();
        assertEquals(order.getString("co_num"), Orders.text(activity, R.id.orderId));
        assertEquals("3条", Orders.text(activity, R.id.orderCount));
        ListView commodities = activity.findViewById(R.id.commodityList);
        assertEquals("中华(硬)", Orders.text(Orders.row(commodities, 0), R.id.txtLeft));
        assertEquals("1条", Orders.text(Orders.row(commodities, 1), R.id.txtRight));

        activity.findViewById(R.id.btnDeleteOrder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(Orders.user().getJSONObject("tobacco_order"));
    }

    @Test
    public void countsStopAtZeroAndAnEmptyCartIsNotSubmitted() {
        KTobaccoGoodsReserveActivity activity = open();
        ListView goods = activity.findViewById(R.id.lvTobaccoGoodsList);
        click(goods, 0, R.id.btnCountDecrease);
        assertEquals("0", Orders.text(Orders.row(goods, 0), R.id.edtPurchaseCount));
        ((EditText) Orders.row(goods, 1).findViewById(R.id.edtPurchaseCount)).setText("3");
        StandIn.settle();
        ((EditText) Orders.row(goods, 1).findViewById(R.id.edtPurchaseCount)).setText("");
        StandIn.settle();
        assertEquals("0", Orders.text(Orders.row(goods, 1), R.id.txtRealOrderCount));
        assertEquals("共0件", Orders.text(activity, R.id.txtTotalPurchaseCount));

        activity.findViewById(R.id.btnNextStep).performClick();
        StandIn.settle();
        activity.findViewById(R.id.btnOrderSubmit).performClick();
        StandIn.settle();
        assertEquals("您的购物车商品为空,请先选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(Orders.user().getJSONObject("tobacco_order"));
    }

    @Test
    public void anEmptyGoodsListSaysSo() {
        StandIn.store().data.put("goods", new JSONArray());
        open();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    private static KTobaccoGoodsReserveActivity open() {
        KTobaccoGoodsReserveActivity activity = Robolectric.buildActivity(KTobaccoGoodsReserveActivity.class).setup().get();
        StandIn.settle();
        return activity;
    }

    private static void click(ListView list, int position, int id) {
        Orders.row(list, position).findViewById(id).performClick();
        StandIn.settle();
    }
}
