package com.dradevex.etongbao.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KConfirmedCustManangerTobaccoOrderDetailActivity;
import com.dradevex.etongbao.activity.KCustManangerTobaccoOrderActivity;
import com.dradevex.etongbao.activity.KUnConfirmCustManangerTobaccoOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustManagerOrdersJobTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void acceptsAPendingOrderWhichThenShowsAmongTheConfirmed() {
        KCustManangerTobaccoOrderActivity orders = Orders.open(Orders.home(), R.id.btnYanCaoOrder, KCustManangerTobaccoOrderActivity.class);
        ListView pending = orders.findViewById(R.id.listTobaccoOrder);
        assertEquals(2, pending.getAdapter().getCount());
        assertEquals("第19周", Orders.text(Orders.row(pending, 0), R.id.order_period));

        Orders.row(pending, 1).findViewById(R.id.see_order_detail).performClick();
        KUnConfirmCustManangerTobaccoOrderDetailActivity detail = Orders.started(orders, KUnConfirmCustManangerTobaccoOrderDetailActivity.class);
        assertEquals("CM2002", Orders.text(detail, R.id.co_num));
        assertEquals("芙蓉王(硬)", Orders.text(Orders.row((ListView) detail.findViewById(R.id.commodityList), 0), R.id.txtLeft));

        Orders.row(pending, 0).findViewById(R.id.btnConfirmOrder).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要接受该订单吗？", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
        assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pending.getAdapter().getCount());
        assertTrue(Orders.user().getJSONArray("manager_orders").getJSONObject(0).getBooleanValue("confirmed"));

        orders.findViewById(R.id.tabConfirmed).performClick();
        StandIn.settle();
        ListView confirmed = orders.findViewById(R.id.listConfirmedOrder);
        assertEquals("10条", Orders.text(Orders.row(confirmed, 0), R.id.qty));
        Orders.row(confirmed, 0).findViewById(R.id.see_order_detail).performClick();
        KConfirmedCustManangerTobaccoOrderDetailActivity confirmedDetail = Orders.started(orders, KConfirmedCustManangerTobaccoOrderDetailActivity.class);
        assertEquals("MO1", Orders.text(confirmedDetail, R.id.order_id));
        assertEquals("10条", Orders.text(Orders.row((ListView) confirmedDetail.findViewById(R.id.commodityList), 0), R.id.txtRight));
    }

    @Test
    public void withoutOrdersTheListSaysSo() {
        Orders.user().put("manager_orders", new JSONArray());
        Orders.open(Orders.home(), R.id.btnYanCaoOrder, KCustManangerTobaccoOrderActivity.class);
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
    }
}
