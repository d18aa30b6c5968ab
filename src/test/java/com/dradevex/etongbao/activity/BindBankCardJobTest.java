/*
 * Tests the bank-card screen, opened from the hub's rl1 tile with done_no at 3. The card number
 * selects the bank in the spinner. The SMS button checks the card and bank before it sends a code.
 * Submitting the code read back from user() records the card, moves done_no to 4 and leads to the
 * signing screen. A wrong code leaves both unchanged.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.fromHub;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_SignActivity;
import com.dradevex.etongbao.bean.normal.KBankItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding the bank card of the credit line (step 4). */
@RunWith(RobolectricTestRunner.class)
public class BindBankCardJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    private static KMyXinYong_BindCardActivity bindCard() {
        // Reaches the screen the way a user would, through the hub's rl1 tile with steps done up
        // to 3.
        return fromHub("3", R.id.rl1, KMyXinYong_BindCardActivity.class);
    }

    private static String selectedBank(KMyXinYong_BindCardActivity bind) {
        // Reads the bank name of the spinner's selected KBankItemBean; before a bank is found, the
        // selected item is the prompt entry.
        return ((KBankItemBean) ((Spinner) bind.findViewById(R.id.bankSelectSpinner)).getSelectedItem()).getBank_name();
    }

    @Test
    public void theCardsBankIsFoundAndTheSmsCodeBindsItThenTheContractFollows() {
        KMyXinYong_BindCardActivity bind = bindCard();
        assertEquals("请选择绑定卡所属银行", selectedBank(bind));
        // Typing a prefix of the card number and settling is enough to select the matching bank.
        type(bind, R.id.cardno_edittext, "62220202");
        StandIn.settle();
        assertEquals("中国工商银行", selectedBank(bind));
        type(bind, R.id.cardno_edittext, "6222020200112233");
        click(bind, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        assertTrue(text(bind, R.id.get_sms_code_btn).endsWith("秒"));
        // After a code is sent, the button counts down in seconds, and a new screen started with
        // the same intent shows the countdown too, so it is not tied to one screen instance.
        assertTrue(text(start(KMyXinYong_BindCardActivity.class, bind.getIntent()), R.id.get_sms_code_btn).endsWith("秒"));
        // The code that was sent is read back from user() under sms.
        type(bind, R.id.sms_code_edittext, user().getString("sms"));
        click(bind, R.id.submit);
        // The card and the new done_no are already recorded while the success alert is showing;
        // confirming the alert opens the signing screen and finishes this one.
        assertEquals("身份认证已完成！", alert());
        assertEquals("4", step().getString("done_no"));
        assertEquals("6222020200112233", user().getJSONObject("credit_card").getString("card_no"));
        confirm();
        next(bind, KHuiJinSuo_SignActivity.class);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aWrongSmsCodeBindsNoCard() {
        KMyXinYong_BindCardActivity bind = bindCard();
        type(bind, R.id.cardno_edittext, "6222020200112233");
        StandIn.settle();
        click(bind, R.id.get_sms_code_btn);
        // Appending a digit makes the code wrong, so the alert reports it, done_no stays 3 and no
        // credit_card is stored.
        type(bind, R.id.sms_code_edittext, user().getString("sms") + "9");
        click(bind, R.id.submit);
        assertEquals("短信验证码错误", alert());
        assertEquals("3", step().getString("done_no"));
        assertNull(user().getJSONObject("credit_card"));
    }

    @Test
    public void theSmsCodeIsAskedOnlyForACardOfAKnownBank() {
        KMyXinYong_BindCardActivity bind = bindCard();
        // With no card number, and then with a number that matches no bank, the button only shows
        // a toast and no sms code is stored.
        click(bind, R.id.get_sms_code_btn);
        assertEquals("请输入银行卡号", toast());
        type(bind, R.id.cardno_edittext, "9999999999999999");
        click(bind, R.id.get_sms_code_btn);
        assertEquals("请选择银行卡开户行", toast());
        assertEquals(null, user().getString("sms"));
    }

    @Test
    public void theAgreementLinkOpensTheAgreement() {
        KMyXinYong_BindCardActivity bind = bindCard();
        // The xieyill row opens the pay-agreement screen.
        click(bind, R.id.xieyill);
        next(bind, KNongXinCharge_Pay_AgreeProtocolActivity.class);
    }
}
