package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KOrderEditeActivity;
import com.dradevex.etongbao.fragment.KWaitToPayOrderFragment;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class EditOrderInMallJobTest {

    private static final String MALL = "https://www.market.example/mtobacco_etongbao/oauth?sign=";

    private final List<Object> refreshed = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Subscriber
    private void onRefreshWaitToPay(KWaitToPayOrderFragment.EventRefreshWaiteToPayList event) {
        refreshed.add(event);
    }

    @Test
    public void opensTheMallSignedWithTheServerTimeAndClosesWhenThePageReturnsToItsIndex() throws Exception {
        JSONObject info = user().getJSONObject("cust_info");
        info.put("xsm_code", "0000");
        info.put("can_order", "1");
        info.put("order_notice", "订货已开放，点击修改订单");
        KMainActivity main = Orders.home();
        assertEquals("订货已开放，点击修改订单", text(main, R.id.noticecontent));

        KOrderEditeActivity edit = Orders.open(main, R.id.noticelayout, KOrderEditeActivity.class);
        BridgeWebView web = edit.findViewById(R.id.bridgeWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith(MALL));
        JSONObject sign = JSON.parseObject(new String(Base64.decode(URLDecoder.decode(url.substring(MALL.length()), "UTF-8"), Base64.DEFAULT)));
        assertEquals("TP1001", sign.getString("tp_id"));
        assertEquals(19, sign.getString("request_time").length());

        web.loadUrl("about:blank");
        web.dispatchHandler("YouMktReLoginCallBack", "", null);
        StandIn.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(MALL));

        EventBus.getDefault().register(this);
        web.dispatchHandler("YouMktRedirectIndexCallBack", "", null);
        EventBus.getDefault().unregister(this);
        assertEquals(1, refreshed.size());
        assertTrue(edit.isFinishing());
    }
}
