/*
 * Robolectric tests of changing the payment password for the customer logged in through EAccount.
 * The full test opens the screen from the account tab, requests an SMS code, then submits the new
 * password, its confirmation and the code held in the customer's record. The record then holds the
 * MD5 of the new password, and first_loan becomes "0". The other tests check that failed local
 * validation and a wrong SMS code both leave the stored hash equal to OLD.
 */
package com.dradevex.etongbao.eaccount;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Changing the payment password (the account tab's pay-password entry). */
@RunWith(RobolectricTestRunner.class)
public class ChangePayPasswordJobTest {

    /**
     * MD5 of the password the customer starts with; the failing tests expect the record to still
     * hold it.
     */
    private static final String OLD = MD5Tools.MD5("246810");

    @Before
    public void setUp() {
        StandIn.start();
        EAccount.login();
    }

    @Test
    public void theNewPasswordIsSetWithTheSmsCodeAndTheServerKeepsItsMd5() {
        KMainActivity main = main();
        click(main, R.id.tabAccount);
        click(main, R.id.lnPayPwd);
        KPayPwdUpdateActivity update = next(KPayPwdUpdateActivity.class);
        click(update, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        // The SMS code is taken from the customer's sms field after the request.
        submit(update, "135246", "135246", EAccount.user().getString("sms"));
        assertEquals("恭喜您支付密码修改成功", toast());
        assertTrue(update.isFinishing());
        assertEquals(MD5Tools.MD5("135246"), EAccount.user().getString("pay_password"));
        // Success sets first_loan to "0" both in the app's user stub and in the record.
        assertEquals("0", KBaseApplication.getInstance().getUserInfoStub().getFirst_loan());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("first_loan"));
    }

    @Test
    public void theNewPasswordIsCheckedBeforeAnythingIsSent() {
        KPayPwdUpdateActivity update = Robolectric.buildActivity(KPayPwdUpdateActivity.class).setup().get();
        // Each row holds the new password, the confirmation and the expected toast; "12345" fails
        // the six-digit rule and "000000" fails the simplicity rule.
        String[][] cases = {
                {"", "", "请输入新密码"},
                {"12345", "12345", "请输入6位支付密码"},
                {"135246", "", "请再次输入新密码"},
                {"135246", "135247", "两次输入的密码不一致"},
                {"000000", "000000", "您的密码过于简单，请更换"},
        };
        for (String[] input : cases) {
            // An empty SMS code is passed because every case here expects a validation toast.
            submit(update, input[0], input[1], "");
            assertEquals(input[2], toast());
        }
        assertFalse(update.isFinishing());
        assertEquals(OLD, EAccount.user().getString("pay_password"));
    }

    @Test
    public void aWrongSmsCodeLeavesThePasswordAsItWas() {
        KPayPwdUpdateActivity update = Robolectric.buildActivity(KPayPwdUpdateActivity.class).setup().get();
        click(update, R.id.get_sms_code_btn);
        // Overwriting sms after the request makes "654321" a wrong code for certain.
        EAccount.user().put("sms", "123456");
        submit(update, "135246", "135246", "654321");
        assertEquals("短信验证码错误", alert());
        assertFalse(update.isFinishing());
        assertEquals(OLD, EAccount.user().getString("pay_password"));
        // first_loan stays "1" when the code is wrong.
        assertEquals("1", KBaseApplication.getInstance().getUserInfoStub().getFirst_loan());
    }

    private static void submit(KPayPwdUpdateActivity update, String password, String again, String smsCode) {
        type(update, R.id.new_password_edittext, password);
        type(update, R.id.new_password_again_edittext, again);
        type(update, R.id.sms_code_edittext, smsCode);
        click(update, R.id.btn_submit);
    }
}
