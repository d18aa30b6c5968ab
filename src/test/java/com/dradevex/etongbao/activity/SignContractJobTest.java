/*
 * Follows the last credit step, signing the contract from the hub's rl5 entry while the step is at
 * done_no "5". signPage() checks that submit needs the agreement box and then opens the web
 * signing page. The web page's signCallback decides the outcome: "0000" records done_no "6" and,
 * once the hub closes, answers the START_CREDIT request stored under opendata with one broadcast,
 * while the refusal tested here shows its message and records nothing.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.activity.CreditScreens.giveBack;
import static com.dradevex.etongbao.activity.CreditScreens.hub;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_SignActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Signing the credit contract, the last step, which closes the hub and answers the app that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class SignContractJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    private static KMyXinYong_Sign_WebActivity signPage(KHuiJinSuo_SignActivity sign) {
        // Submitting before agreeing only toasts; the box is then set directly and the second
        // submit opens the web signing page.
        click(sign, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) sign.findViewById(R.id.agree)).setChecked(true);
        click(sign, R.id.submit);
        return next(sign, KMyXinYong_Sign_WebActivity.class);
    }

    @Test
    public void theSignedContractEndsTheApplicationAndTheHubReportsSuccess() {
        // This stored START_CREDIT request is what the final broadcast answers; it is empty again
        // at the end.
        KBaseApplication.set("opendata", "{\"method\":\"START_CREDIT\"}");
        KMyXinYongActivity hub = hub("5");
        click(hub, R.id.rl5);
        KHuiJinSuo_SignActivity sign = next(hub, KHuiJinSuo_SignActivity.class);
        // The contract PDF is loaded in the sign screen before anything is signed.
        assertEquals(1, ((PDFView) sign.findViewById(R.id.pdfView)).getPageCount());
        KMyXinYong_Sign_WebActivity web = signPage(sign);
        // The signing URL ends with the tpid followed by an empty code parameter.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.bridgeWebView)).getLastLoadedUrl().endsWith("tpid=TP1001&code="));
        ((BridgeWebView) web.findViewById(R.id.bridgeWebView)).dispatchHandler("signCallback", "{\"ret_code\":\"0000\"}", null);
        // After the callback reports 0000, passing the web page back to the sign screen shows the
        // completion alert and moves the step to done_no "6"; confirming and passing the sign
        // screen back to the hub closes the hub.
        giveBack(sign, web);
        assertEquals("申请资料录入完毕，请耐心等待审核结果...", alert());
        assertEquals("6", step().getString("done_no"));
        confirm();
        giveBack(hub, sign);
        assertTrue(hub.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Exactly one broadcast goes out, carrying ret_code "0000".
        assertEquals(1, sent.size());
        assertEquals("0000", sent.get(0).getStringExtra("ret_code"));
        assertEquals("", KBaseApplication.get("opendata", ""));
    }

    @Test
    public void aSignatureThePageRefusesIsShownAndNothingIsRecorded() {
        KHuiJinSuo_SignActivity sign = CreditScreens.fromHub("5", R.id.rl5, KHuiJinSuo_SignActivity.class);
        KMyXinYong_Sign_WebActivity web = signPage(sign);
        ((BridgeWebView) web.findViewById(R.id.bridgeWebView))
                .dispatchHandler("signCallback", "{\"ret_code\":\"2501\",\"ret_msg\":\"短信验证码错误\"}", null);
        // The refusal's ret_msg is shown as the alert, the web page stays open and the step stays
        // at "5".
        assertEquals("短信验证码错误", alert());
        assertFalse(web.isFinishing());
        assertEquals("5", step().getString("done_no"));
    }
}
