/*
 * Repays a NongXin loan for USER from the home list, on the NongXin self-pay screen or, when the
 * bound card's recharge_channel is "0", on the NanYue page. fill() requests the SMS code and types
 * it with the amount; submit then shows the due total for confirmation before paying. One test
 * sets async on the card so the payment is first pending and is settled by a later query.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Repaying a loan from a NongXin card (customer type 1), or through the NanYue pay page. */
@RunWith(RobolectricTestRunner.class)
public class RepayNongXinJobTest {

    private static final String USER = "13800000004";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void repayingPartOfTheDueTotalLowersTheBalanceTheListShows() {
        LoanListScreen list = LoanListScreen.open(USER);
        KNongXinCharge_Pay_SelfActivity pay = start(KNongXinCharge_Pay_SelfActivity.class, list.tap(0));
        // The due total 3024.5 is shown unformatted; paying 1000 leaves 2024.50, recorded as a
        // 1000.00 bill.
        assertEquals("3024.5 元", text(pay, R.id.allamount));
        fill(pay, "1000");
        click(pay, R.id.submit);
        assertEquals("应还款总金额: 3024.5 元", alert());
        confirm();
        assertEquals("恭喜您还款成功！", alert());
        confirm();
        assertTrue(pay.isFinishing());
        assertEquals("应还总额：2024.50 元", list.balance(0));
        assertEquals("1000.00", user(USER).getJSONArray("nongxin_bills").getJSONObject(0).getString("Trans_amt"));
    }

    @Test
    public void theCodeAndTheAmountAreChecked() {
        KNongXinCharge_Pay_SelfActivity pay = start(KNongXinCharge_Pay_SelfActivity.class, LoanListScreen.open(USER).tap(0));
        // The code is checked before the amount; 3024.51 is one cent over the due total.
        click(pay, R.id.submit);
        assertEquals("请输入短信验证码", toast());
        type(pay, R.id.sms_code_edittext, "000000");
        type(pay, R.id.chargeAmt, "3024.51");
        click(pay, R.id.submit);
        assertEquals("还款金额请勿多于应还款总金额", toast());
    }

    @Test
    public void aRepaymentTheBankIsStillProcessingIsQueriedAgainAfterThreeSeconds() {
        user(USER).getJSONObject("nongxin_card").put("async", true);
        LoanListScreen list = LoanListScreen.open(USER);
        KNongXinCharge_Pay_SelfActivity pay = start(KNongXinCharge_Pay_SelfActivity.class, list.tap(0));
        fill(pay, "3024.5");
        click(pay, R.id.submit);
        confirm();
        // With async set, confirming leaves one pending entry instead of a result; idling three
        // seconds of main looper time runs the follow-up query that reports success.
        assertEquals(1, user(USER).getJSONObject("pending").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.settle();
        assertEquals("恭喜您还款成功！", alert());
        // Here reload() is needed for the list to show 0.00, and the whole 3024.50 is recorded as
        // the bill.
        list.reload();
        assertEquals("应还总额：0.00 元", list.balance(0));
        assertEquals("3024.50", user(USER).getJSONArray("nongxin_bills").getJSONObject(0).getString("Trans_amt"));
    }

    @Test
    public void aCustomerWithoutANongXinChannelPaysOnTheNanYuePage() {
        user(USER).getJSONObject("bound_card").put("recharge_channel", "0");
        LoanListScreen list = LoanListScreen.open(USER);
        Intent next = list.tap(0);
        // The tap starts the middle page with type 8 instead of the self-pay screen.
        assertEquals(8, next.getIntExtra("type", 0));
        KETongbao_JumpMiddleActivity page = start(KETongbao_JumpMiddleActivity.class, next);
        assertEquals("3024.50 元", text(page, R.id.allamount));
        click(page, R.id.submit);
        // Submit without a code is refused; the code is then requested from the page itself, and
        // no amount is typed, so the whole 3024.50 is paid.
        assertEquals("请输入短信验证码", toast());
        click(page, R.id.get_sms_code_btn);
        type(page, R.id.sms_code_edittext, user(USER).getString("sms"));
        click(page, R.id.submit);
        assertEquals("恭喜您还款成功！", alert());
        confirm();
        assertTrue(page.isFinishing());
        assertEquals("应还总额：0.00 元", list.balance(0));
    }

    private static void fill(KNongXinCharge_Pay_SelfActivity pay, String amount) {
        click(pay, R.id.get_sms_code_btn);
        // The code typed is read from the user record only after the request has stored it.
        assertEquals("发送成功,请注意查收", toast());
        type(pay, R.id.sms_code_edittext, user(USER).getString("sms"));
        type(pay, R.id.chargeAmt, amount);
    }
}
