/*
 * Tests signing the credit-limit agreement from the home tab's xiane entry. The agreement screen
 * will not go on until its box is checked. It then sends an SMS code and shows the code row. The
 * code, read back from user() under sign_sms, goes into the sign page's URL. The page's
 * signCallback reply is handed back as an activity result, and the agreement screen then toasts,
 * moves done_no to 5 and finishes.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.started;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.giveBack;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_XianEActivity;
import com.dradevex.etongbao.http.KHttpAddress;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing the credit-limit agreement with the e-sign SMS code (step 5). */
@RunWith(RobolectricTestRunner.class)
public class CreditLimitAgreementJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    @Test
    public void theAgreementIsReadAgreedAndSignedOnTheSignPageWithTheSmsCode() {
        click(main(R.id.tabHome), R.id.xiane);
        // The agreement screen is built from the intent that the home entry started.
        KHuiJinSuo_XianEActivity xiane = start(KHuiJinSuo_XianEActivity.class, started(KHuiJinSuo_XianEActivity.class));
        assertEquals(1, ((PDFView) xiane.findViewById(R.id.pdfView)).getPageCount());
        click(xiane, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) xiane.findViewById(R.id.agree)).setChecked(true);
        click(xiane, R.id.submit);
        assertEquals("短信验证码已发送", toast());
        // The code row ll becomes visible once a code has been sent.
        assertEquals(View.VISIBLE, xiane.findViewById(R.id.ll).getVisibility());
        // Pressing next with the code field empty only shows a toast.
        click(xiane, R.id.next);
        assertEquals("请输入短信验证码", toast());
        String code = user().getString("sign_sms");
        type(xiane, R.id.ed_msg, code);
        click(xiane, R.id.next);

        KMyXinYong_Sign_WebActivity web = next(xiane, KMyXinYong_Sign_WebActivity.class);
        BridgeWebView page = (BridgeWebView) web.findViewById(R.id.bridgeWebView);
        // The typed code reaches the sign page as the code parameter of the URL, after the server
        // address and the tpid.
        assertEquals(KHttpAddress.server() + "/mbx/tSignServlet?method=sign&tpid=TP1001&code=" + code,
                shadowOf((WebView) page).getLastLoadedUrl());
        // A reply with ret_code 0000 to signCallback must finish the web screen, because giveBack
        // asserts that before it passes the result to the agreement screen.
        page.dispatchHandler("signCallback", "{\"ret_code\":\"0000\",\"ret_msg\":\"签署成功\"}", null);
        giveBack(xiane, web);
        assertEquals("签署完毕!", toast());
        assertEquals("5", step().getString("done_no"));
        assertTrue(user().getJSONObject("signing").getBooleanValue("2"));
        assertTrue(xiane.isFinishing());
    }
}
