package com.dradevex.etongbao.eaccount;

import static com.dradevex.etongbao.eaccount.EAccount.alert;
import static com.dradevex.etongbao.eaccount.EAccount.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KPayPwdUpdateActivity;
import com.dradevex.etongbao.util.MD5Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: changing the payment password (the account tab's pay-password entry). */
@RunWith(RobolectricTestRunner.class)
public class ChangePayPasswordJobTest {

    private static final String OLD = MD5Tools.MD5("246810");

    @Before
    public void setUp() {
        StandIn.start();
        EAccount.login();
    }

    @Test
    public void theNewPasswordIsSetWithTheSmsCodeAndTheServerKeepsItsMd5() {
        KMainActivity main = EAccount.home();
        click(main, R.id.tabAccount);
        click(main, R.id.lnPayPwd);
        KPayPwdUpdateActivity update = EAccount.next(KPayPwdUpdateActivity.class);
        click(update, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", ShadowToast.getTextOfLatestToast());
        submit(update, "135246", "135246", EAccount.user().getString("sms"));
        assertEquals("恭喜您支付密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());
        assertEquals(MD5Tools.MD5("135246"), EAccount.user().getString("pay_password"));
        assertEquals("0", KBaseApplication.getInstance().getUserInfoStub().getFirst_loan());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("first_loan"));
    }

    @Test
    public void theNewPasswordIsCheckedBeforeAnythingIsSent() {
        KPayPwdUpdateActivity update = Robolectric.buildActivity(KPayPwdUpdateActivity.class).setup().get();
        String[][] cases = {
                {"", "", "请输入新密码"},
                {"12345", "12345", "请输入6位支付密码"},
                {"135246", "", "请再次输入新密码"},
                {"135246", "135247", "两次输入的密码不一致"},
                {"000000", "000000", "您的密码过于简单，请更换"},
        };
        for (String[] input : cases) {
            submit(update, input[0], input[1], "");
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(update.isFinishing());
        assertEquals(OLD, EAccount.user().getString("pay_password"));
    }

    @Test
    public void aWrongSmsCodeLeavesThePasswordAsItWas() {
        KPayPwdUpdateActivity update = Robolectric.buildActivity(KPayPwdUpdateActivity.class).setup().get();
        click(update, R.id.get_sms_code_btn);
        EAccount.user().put("sms", "123456");
        submit(update, "135246", "135246", "654321");
        assertEquals("短信验证码错误", alert());
        assertFalse(update.isFinishing());
        assertEquals(OLD, EAccount.user().getString("pay_password"));
    }

    private static void submit(KPayPwdUpdateActivity update, String password, String again, String smsCode) {
        ((EditText) update.findViewById(R.id.new_password_edittext)).setText(password);
        ((EditText) update.findViewById(R.id.new_password_again_edittext)).setText(again);
        ((EditText) update.findViewById(R.id.sms_code_edittext)).setText(smsCode);
        click(update, R.id.btn_submit);
    }
}
