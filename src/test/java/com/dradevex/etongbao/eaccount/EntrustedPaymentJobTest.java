/*
 * Robolectric tests of the automatic-payment setting screen for the EAccount customer. Each test
 * edits the customer's records before logging in. is_auto_pay decides what the screen offers: the
 * agreement and SMS popup to switch the service on, or a cancel entry. Switching it on passes
 * through the XinShangMeng password dialog, the agreement checkbox, the popup's SMS code and a
 * final alert. After that, is_auto_pay reads "1" in both the app's stub and the record.
 */
package com.dradevex.etongbao.eaccount;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KSettings_ConfirmActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Entrusted automatic payment (the account tab's XinShangMeng authorization entry). */
@RunWith(RobolectricTestRunner.class)
public class EntrustedPaymentJobTest {

    @Before
    public void setUp() {
        // Login is left to each test so it can change the records first.
        StandIn.start();
    }

    @Test
    public void afterTheXinShangMengPasswordTheServiceIsEnabledWithTheSmsCode() {
        // With xsm_code "1009" set in both stub and cust_info, the entry first asks for the
        // XinShangMeng password.
        EAccount.user().getJSONObject("stub").put("xsm_code", "1009");
        EAccount.user().getJSONObject("cust_info").put("xsm_code", "1009");
        EAccount.login();
        KMainActivity main = main();
        click(main, R.id.tabAccount);
        click(main, R.id.txt_shagnmengshouquan);
        assertEquals("请先 授权新商盟密码 后开通本功能。", alert());
        confirm();
        // The latest dialog is the password dialog opened by confirming the alert; its btn_rigth
        // submits it.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edtPwd)).setText("xsm135");
        password.findViewById(R.id.btn_rigth).performClick();
        StandIn.settle();
        KSettings_ConfirmActivity settings = next(KSettings_ConfirmActivity.class);
        // With the service off, the agreement section is visible, the cancel section is hidden and
        // the PDF view has a file.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.xieyill).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.xieyill_quxiao).getVisibility());
        assertNotNull(((PDFView) settings.findViewById(R.id.pdfView)).getFile());

        click(settings, R.id.submit);
        // Submitting before ticking the agreement only shows a toast; popup later submits again
        // with the box ticked.
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) settings.findViewById(R.id.agree)).setChecked(true);
        View popup = popup(settings);
        popup.findViewById(R.id.get_sms_code_btn).performClick();
        StandIn.settle();
        assertEquals("发送成功,请注意查收", toast());
        ((EditText) popup.findViewById(R.id.register_phonenum_edittext)).setText(EAccount.user().getString("sms"));
        popup.findViewById(R.id.sub).performClick();
        StandIn.settle();
        assertEquals("开通成功！", alert());
        confirm();
        assertTrue(settings.isFinishing());
        assertEquals("1", KBaseApplication.getInstance().getUserInfoStub().getIs_auto_pay());
        assertEquals("1", EAccount.user().getJSONObject("stub").getString("is_auto_pay"));
    }

    @Test
    public void aWrongSmsCodeKeepsThePopupAndTheServiceOff() {
        EAccount.login();
        KSettings_ConfirmActivity settings = open();
        ((CheckBox) settings.findViewById(R.id.agree)).setChecked(true);
        View popup = popup(settings);
        popup.findViewById(R.id.get_sms_code_btn).performClick();
        StandIn.settle();
        // Overwriting sms after the request guarantees that "654321" doesn't match.
        EAccount.user().put("sms", "123456");
        ((EditText) popup.findViewById(R.id.register_phonenum_edittext)).setText("654321");
        popup.findViewById(R.id.sub).performClick();
        StandIn.settle();
        assertEquals("短信验证码错误", alert());
        // The popup stays up after the error, so the code can be entered again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("is_auto_pay"));
    }

    @Test
    public void anEnabledServiceIsCancelledWithoutACode() {
        // is_auto_pay "1" hides the agreement and offers the cancel entry, which needs no SMS
        // code.
        EAccount.user().getJSONObject("stub").put("is_auto_pay", "1");
        EAccount.login();
        KSettings_ConfirmActivity settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.xieyill).getVisibility());
        click(settings, R.id.xieyill_quxiao);
        assertEquals("您已取消该服务！", alert());
        confirm();
        assertTrue(settings.isFinishing());
        assertEquals("0", KBaseApplication.getInstance().getUserInfoStub().getIs_auto_pay());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("is_auto_pay"));
    }

    @Test
    public void withoutTheSettingTheScreenCloses() {
        // Without is_auto_pay, the screen shows a configuration-error toast and finishes as soon
        // as it opens.
        EAccount.user().getJSONObject("stub").remove("is_auto_pay");
        EAccount.login();
        KSettings_ConfirmActivity settings = open();
        assertEquals("配置信息有误", toast());
        assertTrue(settings.isFinishing());
    }

    private static KSettings_ConfirmActivity open() {
        KSettings_ConfirmActivity settings = Robolectric.buildActivity(KSettings_ConfirmActivity.class).setup().get();
        // Settles so the screen's loading is done before the tests read it.
        StandIn.settle();
        return settings;
    }

    /** Submits the agreement and returns the SMS popup's content. */
    private static View popup(KSettings_ConfirmActivity settings) {
        click(settings, R.id.submit);
        // The popup is found as the application's latest PopupWindow, not among the dialogs.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }
}
