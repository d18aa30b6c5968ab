package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KAllGoodsActivity;
import com.dradevex.etongbao.widget.pullrefresh.RefreshableListViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsCatalogueJobTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void showsAPageLoadsTheShortLastOneAndRefreshesToTheFirst() {
        KAllGoodsActivity catalogue = Orders.open(Orders.home(), R.id.allgoods, KAllGoodsActivity.class);
        RefreshableListViewWrapper wrapper = catalogue.findViewById(R.id.bill_list);
        ListView list = wrapper.getListView();
        assertEquals(15, goods(list));
        assertEquals("中华(硬)", text(Orders.row(list, 0), R.id.txtLeft));

        StandIn.settle();
        assertEquals(18, goods(list));
        assertEquals("60元/条", text(Orders.row(list, 17), R.id.txtRight));

        pull(wrapper, 300);
        StandIn.settle();
        assertEquals(15, goods(list));
        Orders.row(list, 0);
        StandIn.settle();
        assertEquals(18, goods(list));
    }

    @Test
    public void anEmptyCatalogueSaysSo() {
        StandIn.store().data.put("goods", new JSONArray());
        Orders.open(Orders.home(), R.id.allgoods, KAllGoodsActivity.class);
        assertEquals("暂无数据", toast());
    }

    private static int goods(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void pull(RefreshableListViewWrapper wrapper, float distance) {
        long now = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, distance, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, distance, 0));
    }
}
