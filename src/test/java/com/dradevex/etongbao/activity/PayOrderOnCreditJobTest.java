package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.activity.LoanListScreen.alert;
import static com.dradevex.etongbao.activity.LoanListScreen.click;
import static com.dradevex.etongbao.activity.LoanListScreen.confirm;
import static com.dradevex.etongbao.activity.LoanListScreen.start;
import static com.dradevex.etongbao.activity.LoanListScreen.text;
import static com.dradevex.etongbao.activity.LoanListScreen.toast;
import static com.dradevex.etongbao.activity.LoanListScreen.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequesContextBean;
import com.dradevex.etongbao.bean.http.request.KNanYueOrderPayRequestBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 20: paying a mall order on credit. The home registers the order handed in by the mall (151),
 * looks up the supplier's channel (59) and opens the order page (type 6) with what is built here.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderOnCreditJobTest {

    private static final String USER = "13800000002";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void thePaidOrderIsReportedToTheMallAndBecomesALoanToRepay() {
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class, orderPage(USER));
        assertEquals("收款方：示例商城烟草供应商，赊销天数：30天", text(page, R.id.payee));
        assertEquals("1200.00 元", text(page, R.id.allamount));
        click(page, R.id.submit);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(KBaseApplication.ACTION_SDK_RESULT, result.getAction());
        assertEquals("0000", result.getStringExtra("ret_code"));
        assertEquals(KBaseApplication.START_PAY, result.getStringExtra("method"));
        assertEquals("订单支付成功！", alert());
        confirm();
        assertTrue(page.isFinishing());
        assertEquals("40800.00", user(USER).getJSONObject("cust_info").getString("effective_amt"));
        assertEquals("应还总额：1200.00 元", LoanListScreen.open(USER).balance(1));
    }

    @Test
    public void anOrderOverTheCreditLeftIsRefusedAndNothingIsReported() {
        user(USER).getJSONObject("cust_info").put("effective_amt", "1000.00");
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class, orderPage(USER));
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        click(page, R.id.submit);
        assertEquals("信用余额不足", alert());
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void aBaoshangCustomerAgreesToTheDrawdownContractsBeforeThePayPage() {
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class,
                orderPage("13800000003").putExtra("type", 7).putExtra("ISTOBACCO", true));
        WebView contract = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(contract).getLastLoadedUrl().contains("receive_no=R3001&amount=1200.00"));
        click(page, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        click(page, R.id.agree);
        click(page, R.id.submit);
        contract = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(contract).getLastLoadedUrl().contains("/contract/J0.html"));
        click(page, R.id.agree);
        click(page, R.id.submit);
        assertEquals("收款方：示例商城烟草供应商，赊销天数：30天", text(page, R.id.payee));
    }

    /** What the home opens for the logged-in user after registering the mall's order (151) and its channel (59). */
    private static Intent orderPage(String login) {
        JSONObject registered = JSONObject.parseObject("{\"order_id\":\"YM001\",\"price\":\"1200.00\",\"supplier_tp_id\":\"SUP001\","
                + "\"supplier_title\":\"示例商城烟草供应商\",\"order_config\":\"{\\\"credit_days\\\":\\\"30\\\",\\\"type\\\":\\\"1\\\"}\"}");
        user(login).put("open_orders", new JSONObject());
        user(login).getJSONObject("open_orders").put("YM001", registered);
        LoanListScreen.login(login);
        KNanYueOrderPayRequestBean order = new KNanYueOrderPayRequestBean();
        order.setAmt("1200.00");
        order.setCo_num("YM001");
        order.setCom_name("示例商城烟草供应商");
        order.setCom_id("SUP001");
        order.setDays("30");
        order.setType("1");
        order.setOrder_config("{\"credit_days\":\"30\",\"type\":\"1\"}");
        order.setCust_type("2");
        order.setLice_id("440100100002");
        KNanYueOrderPayRequesContextBean context = new KNanYueOrderPayRequesContextBean();
        context.setOrderPayRequestBean(order);
        return new Intent(RuntimeEnvironment.getApplication(), KETongbao_JumpMiddleActivity.class)
                .putExtra("argOrderPayInfo", context).putExtra("ISTOBACCO", false).putExtra("type", 6);
    }
}
