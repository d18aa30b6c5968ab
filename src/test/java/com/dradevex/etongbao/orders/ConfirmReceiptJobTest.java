/*
 * Covers the screen of orders waiting to be received. Confirming receipt writes received into the
 * first delivery and updates that row in place. Another row's details open a map centred on its
 * location. Returning from the store location screen re-reads the stub's address into the rows,
 * even when the result is canceled. Refreshing reloads the list, which then leaves out the
 * received delivery.
 */
package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMapShowActivity;
import com.dradevex.etongbao.activity.KMyStoreLocationActivity;
import com.dradevex.etongbao.activity.KWaitToReceiveOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmReceiptJobTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void confirmsReceiptOfADeliveryAndShowsWhereAnotherIs() {
        // Opens the screen from the home through the waiting-to-receive button, where the refresh
        // button is shown.
        KWaitToReceiveOrderActivity orders = Orders.open(Orders.home(), R.id.btnWaitToReceiveOrder, KWaitToReceiveOrderActivity.class);
        ListView list = orders.findViewById(R.id.bill_list);
        assertEquals("订单号：D20240501", text(Orders.row(list, 0), R.id.co_num));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.btnRefresh).getVisibility());

        // settle() delivers the confirm reply. The row's status and the first delivery's received
        // flag both change without a reload.
        Orders.row(list, 0).findViewById(R.id.btnConfirmReceive).performClick();
        StandIn.settle();
        assertEquals("操作成功", toast());
        assertEquals("已收货", text(Orders.row(list, 0), R.id.txtStatus));
        assertTrue(user().getJSONArray("deliveries").getJSONObject(0).getBooleanValue("received"));

        // The second row's detail opens a map whose centre latitude is 23.1290 to within 1e-9.
        Orders.row(list, 1).findViewById(R.id.see_order_detail).performClick();
        KMapShowActivity map = next(orders, KMapShowActivity.class);
        assertEquals(23.1290, ((MapView) map.findViewById(R.id.mapView)).getMap().getMapStatus().target.latitude, 1e-9);

        // Store location is started for a result. The address is then changed on the stub and a
        // CANCELED result is delivered, and the row still shows the new address.
        orders.findViewById(R.id.btnStoreLoc).performClick();
        assertEquals(KMyStoreLocationActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        KBaseApplication.getInstance().getUserInfoStub().setAddress("广州市越秀区北京路2号");
        shadowOf(orders).receiveResult(shadowOf(orders).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("收货地址：广州市越秀区北京路2号", text(Orders.row(list, 1), R.id.txtAddress));

        // After the refresh the list is looked up again. Only one delivery is left, and the second
        // order is now in the first row.
        click(orders, R.id.btnRefresh);
        ListView reloaded = orders.findViewById(R.id.bill_list);
        assertEquals(1, reloaded.getAdapter().getCount());
        assertEquals("订单号：D20240502", text(Orders.row(reloaded, 0), R.id.co_num));
    }
}
