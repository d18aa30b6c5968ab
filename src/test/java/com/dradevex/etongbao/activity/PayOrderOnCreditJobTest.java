/*
 * Exercises the mall paying for an order on credit through this app. startWithOrder() launches the
 * splash screen with an opendata extra naming START_PAY and carrying the order, lets it move to
 * the login page, and logs USER in so the home opens with the order pending. Tests then follow the
 * pay page the home starts, the ACTION_SDK_RESULT broadcast that answers the mall, and the
 * refusals for a zero credit line, an order already paid and an amount over the credit left. One
 * test starts the pay page directly to check the contracts a Baoshang customer must accept first.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Paying on credit an order the mall hands to the app when it starts it. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderOnCreditJobTest {

    private static final String USER = "13800000002";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void theMallsOrderIsPaidOnCreditTheResultHandedBackAndALoanToRepayAdded() {
        LoanListScreen home = startWithOrder();
        Intent next = shadowOf(home.main).getNextStartedActivity();
        // The home goes straight to the pay page with type 6, and by then the stored opendata is
        // empty.
        assertEquals(6, next.getIntExtra("type", 0));
        assertEquals("", KBaseApplication.get("opendata", ""));
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class, next);
        assertEquals("收款方：示例商城烟草供应商，赊销天数：30天", text(page, R.id.payee));
        assertEquals("1200.00 元", text(page, R.id.allamount));
        click(page, R.id.submit);
        // The result is the last broadcast sent: ret_code "0000" under the START_PAY method
        // reports the payment to the mall.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals(KBaseApplication.ACTION_SDK_RESULT, result.getAction());
        assertEquals("0000", result.getStringExtra("ret_code"));
        assertEquals(KBaseApplication.START_PAY, result.getStringExtra("method"));
        assertEquals("订单支付成功！", alert());
        confirm();
        assertTrue(page.isFinishing());
        // Paying 1200.00 leaves effective_amt at 40800.00 on the user record, and the reloaded
        // home lists the new loan at row 1 with 1200.00 due.
        assertEquals("40800.00", user(USER).getJSONObject("cust_info").getString("effective_amt"));
        home.reload();
        assertEquals("应还总额：1200.00 元", home.balance(1));
    }

    @Test
    public void withoutACreditLineTheOrderIsRefusedAndCustomerServiceOffered() {
        // A zero authorize_amt makes the order confirmation fail; confirming the alert dials the
        // customer service number the message gives.
        user(USER).getJSONObject("cust_info").put("authorize_amt", "0.00");
        LoanListScreen home = startWithOrder();
        assertEquals("当前订单确认失败！请尽快联系示例商城客服，电话：12300000000", alert());
        confirm();
        Intent dial = shadowOf(home.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12300000000", dial.getDataString());
    }

    @Test
    public void anOrderAlreadyPaidIsRefusedWithItsMessage() {
        // Marking YM001 paid in open_orders makes the app refuse it with that message and leave
        // the stored opendata empty.
        user(USER).put("open_orders", new JSONObject());
        user(USER).getJSONObject("open_orders").put("YM001", new JSONObject().fluentPut("paid", true));
        startWithOrder();
        assertEquals("该订单已支付", alert());
        assertEquals("", KBaseApplication.get("opendata", ""));
    }

    @Test
    public void anOrderOverTheCreditLeftIsRefusedAndNothingIsHandedBack() {
        // With 1000.00 left against a 1200.00 order, the pay page still opens; only submitting
        // fails.
        user(USER).getJSONObject("cust_info").put("effective_amt", "1000.00");
        LoanListScreen home = startWithOrder();
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class,
                shadowOf(home.main).getNextStartedActivity());
        // The broadcast count is taken before submitting so the later assertion shows the refusal
        // sends nothing to the mall.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        click(page, R.id.submit);
        assertEquals("信用余额不足", alert());
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void aBaoshangCustomerAgreesToTheDrawdownContractsBeforeThePayPage() {
        // The order must already be registered under the customer's open_orders, matching the
        // request built below on amount, supplier id, supplier name and 30 days; order_config is a
        // JSON string inside the JSON.
        JSONObject registered = JSONObject.parseObject("{\"order_id\":\"YM001\",\"price\":\"1200.00\",\"supplier_tp_id\":\"SUP001\","
                + "\"supplier_title\":\"示例商城烟草供应商\",\"order_config\":\"{\\\"credit_days\\\":\\\"30\\\",\\\"type\\\":\\\"1\\\"}\"}");
        user("13800000003").put("open_orders", new JSONObject());
        user("13800000003").getJSONObject("open_orders").put("YM001", registered);
        // Only the login is done here; the pay page is started directly with the order bean, the
        // tobacco flag and type 7.
        LoanListScreen.login("13800000003");
        KNanYueOrderPayRequestBean order = new KNanYueOrderPayRequestBean();
        order.setAmt("1200.00");
        order.setCom_name("示例商城烟草供应商");
        order.setCom_id("SUP001");
        order.setDays("30");
        KNanYueOrderPayRequesContextBean context = new KNanYueOrderPayRequesContextBean();
        context.setOrderPayRequestBean(order);
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KETongbao_JumpMiddleActivity.class)
                        .putExtra("argOrderPayInfo", context).putExtra("ISTOBACCO", true).putExtra("type", 7));
        WebView contract = (WebView) page.findViewById(R.id.webview);
        // The first contract loads for receive R3001 and the 1200.00 amount; submitting before
        // agreeing only toasts.
        assertTrue(shadowOf(contract).getLastLoadedUrl().contains("receive_no=R3001&amount=1200.00"));
        click(page, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        click(page, R.id.agree);
        click(page, R.id.submit);
        contract = (WebView) page.findViewById(R.id.webview);
        // After the first agreement a second contract, J0, loads and the box is ticked again for
        // it; only then does the page show the payee and credit days.
        assertTrue(shadowOf(contract).getLastLoadedUrl().contains("/contract/J0.html"));
        click(page, R.id.agree);
        click(page, R.id.submit);
        assertEquals("收款方：示例商城烟草供应商，赊销天数：30天", text(page, R.id.payee));
    }

    /** The mall starts the app with its order; the user logs in and the home opens. */
    private static LoanListScreen startWithOrder() {
        // The order is serialised into orderinfo and the open object into the extra, so
        // order_config ends up as a string nested two levels deep.
        JSONObject order = new JSONObject();
        order.put("mch_id", "M001");
        order.put("price", "1200.00");
        order.put("order_id", "YM001");
        order.put("order_config", "{\"credit_days\":\"30\",\"type\":\"1\"}");
        order.put("lice_id", "440100100002");
        JSONObject open = new JSONObject();
        open.put("method", KBaseApplication.START_PAY);
        open.put("orderinfo", order.toJSONString());
        KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class,
                new Intent().putExtra("opendata", open.toJSONString())).setup().get();
        // Idling one second of main looper time lets the splash's delayed step run before it is
        // checked for the login page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        assertEquals(KLoginPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return LoanListScreen.open(USER);
    }
}
