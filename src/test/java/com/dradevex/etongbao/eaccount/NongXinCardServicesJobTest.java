/*
 * Exercises the card screens reached from the e-account menu without the huijinsuo extra: binding
 * a card, signing withholding with an SMS code, sending accreditation, the checks before signing,
 * and repaying a loan from the card either at once or after a delayed bank query. setUp logs in
 * fresh, and each test edits the logged-in user's JSON ("stub", "cust_info", "nongxin_card",
 * "loans") and then checks it after each screen. pay() builds the pay screen from the first loan,
 * and next() chains a click with the activity it starts.
 */
package com.dradevex.etongbao.eaccount;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.activity.KNongXinAccreditationActivity;
import com.dradevex.etongbao.activity.KNongXinCharge_PayActivity;
import com.dradevex.etongbao.activity.KNongXinProtocolActivity;
import com.dradevex.etongbao.activity.KNongXingCharge_BindAccountActivity;
import com.dradevex.etongbao.bean.http.response.KNanYueLoanListResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The NongXin card page of the e-account (the home's e-account button without the "huijinsuo" flag). */
@RunWith(RobolectricTestRunner.class)
public class NongXinCardServicesJobTest {

    /**
     * The one card number used for binding, signing and accreditation, so bound_card and
     * accredited_card are checked against it.
     */
    private static final String CARD = "6217000000003101";

    @Before
    public void setUp() {
        StandIn.start();
        EAccount.login();
    }

    @Test
    public void aCardIsBoundItsWithholdingSignedAndItsAccreditationSent() {
        // Sets cust_type "1" in both stub and cust_info, then logs in again so the new session
        // starts with that type before the menu opens.
        EAccount.user().getJSONObject("stub").put("cust_type", "1");
        EAccount.user().getJSONObject("cust_info").put("cust_type", "1");
        EAccount.login();
        click(main(), R.id.btnNanYueEAccountManager);
        KNanYueEAccountMainActivity menu = StandIn.next(KNanYueEAccountMainActivity.class);
        KNongXingCharge_BindAccountActivity bind = next(menu, R.id.nongxincardbind, KNongXingCharge_BindAccountActivity.class);
        type(bind, R.id.chargeAmt, CARD);
        click(bind, R.id.submit);
        assertEquals("恭喜您绑定成功", toast());
        // A successful bind finishes its own screen and stores the card with recharge_channel "1".
        assertTrue(bind.isFinishing());
        JSONObject bound = EAccount.user().getJSONObject("bound_card");
        assertEquals(CARD, bound.getString("bindingNo"));
        assertEquals("1", bound.getString("recharge_channel"));

        KNongXinProtocolActivity protocol = next(menu, R.id.nanYueEAccountXieYi, KNongXinProtocolActivity.class);
        assertEquals("陈七", text(protocol, R.id.name_edittext));
        click(protocol, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        type(protocol, R.id.cardno_edittext, CARD);
        ((CheckBox) protocol.findViewById(R.id.agree)).setChecked(true);
        ((CheckBox) protocol.findViewById(R.id.agree1)).setChecked(true);
        // A wrong SMS code is refused, and nx_withhold in stub stays "0".
        type(protocol, R.id.sms_code_edittext, "000000");
        click(protocol, R.id.submit);
        assertEquals("短信验证码错误", toast());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("nx_withhold"));
        // The valid code comes from protocol_otp. Only with it does nx_withhold become "1".
        type(protocol, R.id.sms_code_edittext, EAccount.user().getString("protocol_otp"));
        click(protocol, R.id.submit);
        assertEquals("恭喜您绑卡签约成功！", alert());
        confirm();
        assertTrue(protocol.isFinishing());
        assertEquals("1", EAccount.user().getJSONObject("stub").getString("nx_withhold"));

        KNongXinAccreditationActivity accreditation = next(menu, R.id.nongxinrenzheng, KNongXinAccreditationActivity.class);
        type(accreditation, R.id.cardno_edittext, CARD);
        click(accreditation, R.id.submit);
        assertEquals(CARD, EAccount.user().getString("accredited_card"));
    }

    @Test
    public void signingNeedsBothAgreementsACardNumberAndTheBanksYes() {
        // Built directly with no intent, so only the screen's own field checks are exercised.
        KNongXinProtocolActivity protocol = Robolectric.buildActivity(KNongXinProtocolActivity.class).setup().get();
        ((CheckBox) protocol.findViewById(R.id.agree)).setChecked(true);
        // Ticking only one of the two agreements is refused: both are required.
        click(protocol, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) protocol.findViewById(R.id.agree1)).setChecked(true);
        click(protocol, R.id.submit);
        assertEquals("请输入银行卡号", toast());

        // An ID number in stub that doesn't match makes the bank refuse. The screen stays open and
        // nx_withhold stays "0".
        EAccount.user().getJSONObject("stub").put("id_number", "440106198805050000");
        type(protocol, R.id.cardno_edittext, CARD);
        click(protocol, R.id.submit);
        assertEquals("身份信息不符", toast());
        assertFalse(protocol.isFinishing());
        assertEquals("0", EAccount.user().getJSONObject("stub").getString("nx_withhold"));
    }

    @Test
    public void aLoanIsRepaidFromTheCardAtOnceOrAfterTheBanksQuery() {
        KNanYueEAccountMainActivity menu = Robolectric.buildActivity(KNanYueEAccountMainActivity.class).setup().get();
        // Without the huijinsuo extra, the charge button starts the card pay screen directly.
        click(menu, R.id.nanYueEAccountCharge);
        assertEquals(KNongXinCharge_PayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        KNongXinCharge_PayActivity pay = pay();
        assertEquals("2012.0 元", text(pay, R.id.allamount));
        // "." doesn't parse as an amount, and 2100 is more than the 2012.0 total, so both are
        // refused by toast before any request.
        type(pay, R.id.chargeAmt, ".");
        click(pay, R.id.submit);
        assertEquals("请输入正确的还款金额", toast());
        type(pay, R.id.chargeAmt, "2100");
        click(pay, R.id.submit);
        assertEquals("还款金额请勿多于应还款总金额", toast());
        type(pay, R.id.chargeAmt, "500");
        click(pay, R.id.submit);
        // A valid amount first shows the total for confirmation. Only after confirm() is the
        // repayment sent and its result shown.
        assertEquals("应还款总金额: 2012.0 元", alert());
        confirm();
        assertEquals("恭喜您还款成功！", alert());
        confirm();
        assertTrue(pay.isFinishing());
        // Paying 500 lowers the card balance by exactly 500, to 5500.00, and the loan's
        // total_balance to 1515.00.
        assertEquals("5500.00", EAccount.user().getJSONObject("nongxin_card").getString("balance"));
        assertEquals("1515.00", loan().getString("total_balance"));

        // async true makes the payment pending: right after confirm the total_balance is
        // unchanged.
        EAccount.user().getJSONObject("nongxin_card").put("async", true);
        pay = pay();
        type(pay, R.id.chargeAmt, "15");
        click(pay, R.id.submit);
        confirm();
        assertEquals("1515.00", loan().getString("total_balance"));
        // Idling the main looper for 3 seconds lets the delayed query run, and settle() delivers
        // its reply, so 1515.00 - 15 = 1500.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.settle();
        assertEquals("恭喜您还款成功！", alert());
        assertEquals("1500.00", loan().getString("total_balance"));
        assertEquals(3, EAccount.user().getJSONArray("nongxin_bills").size());
    }

    /** The pay screen as the loan list's NongXin route starts it: the loan and the card. */
    private static KNongXinCharge_PayActivity pay() {
        // Builds the intent the way the loan list's card route does, with the card number and the
        // first loan converted by fastjson into the loan item bean. settle() lets the screen's
        // initial request finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KNongXinCharge_PayActivity.class)
                .putExtra("cardNo", "6217000000002101")
                .putExtra("ArgsKeyLoanPayItem", loan().toJavaObject(KNanYueLoanListResponseBean.KNanYueLoanItem.class));
        KNongXinCharge_PayActivity pay = Robolectric.buildActivity(KNongXinCharge_PayActivity.class, intent).setup().get();
        StandIn.settle();
        return pay;
    }

    /**
     * Reads the first loan from the user each time, so every call sees the latest total_balance.
     */
    private static JSONObject loan() {
        return EAccount.user().getJSONArray("loans").getJSONObject(0);
    }

    /**
     * Clicks the button on the given screen and returns the activity of the type it started.
     */
    private static <T extends Activity> T next(Activity from, int button, Class<T> type) {
        click(from, button);
        return StandIn.next(type);
    }
}
