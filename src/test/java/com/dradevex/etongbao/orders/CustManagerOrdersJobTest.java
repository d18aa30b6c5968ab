package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals("第19周", text(Orders.row(pending, 0), R.id.order_period));

        Orders.row(pending, 1).findViewById(R.id.see_order_detail).performClick();
        KUnConfirmCustManangerTobaccoOrderDetailActivity detail = next(orders, KUnConfirmCustManangerTobaccoOrderDetailActivity.class);
        assertEquals("CM2002", text(detail, R.id.co_num));
        assertEquals("芙蓉王(硬)", text(Orders.row((ListView) detail.findViewById(R.id.commodityList), 0), R.id.txtLeft));

        Orders.row(pending, 0).findViewById(R.id.btnConfirmOrder).performClick();
        assertEquals("您确定要接受该订单吗？", alert());
        confirm();
        assertEquals("执行成功", toast());
        assertEquals(1, pending.getAdapter().getCount());
        assertTrue(user().getJSONArray("manager_orders").getJSONObject(0).getBooleanValue("confirmed"));

        click(orders, R.id.tabConfirmed);
        ListView confirmed = orders.findViewById(R.id.listConfirmedOrder);
        assertEquals("10条", text(Orders.row(confirmed, 0), R.id.qty));
        Orders.row(confirmed, 0).findViewById(R.id.see_order_detail).performClick();
        KConfirmedCustManangerTobaccoOrderDetailActivity confirmedDetail = next(orders, KConfirmedCustManangerTobaccoOrderDetailActivity.class);
        assertEquals("MO1", text(confirmedDetail, R.id.order_id));
        assertEquals("10条", text(Orders.row((ListView) confirmedDetail.findViewById(R.id.commodityList), 0), R.id.txtRight));
    }

    @Test
    public void withoutOrdersTheListSaysSo() {
        user().put("manager_orders", new JSONArray());
        Orders.open(Orders.home(), R.id.btnYanCaoOrder, KCustManangerTobaccoOrderActivity.class);
        assertEquals("暂无订单", toast());
    }
}
