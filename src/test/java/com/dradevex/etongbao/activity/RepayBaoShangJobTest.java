/*
 * Repays a Baoshang loan for USER from the home list and checks how the pay screen quotes and
 * guards the amount. Each test opens the list, taps row 0 and works on the screen that tap starts.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.activity.LoanListScreen.loan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.baoshangapply.KBaoShang_Loan_PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Repaying a loan by the Baoshang route (customer type 3). */
@RunWith(RobolectricTestRunner.class)
public class RepayBaoShangJobTest {

    private static final String USER = "13800000003";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void repayingPartOfALoanLowersTheBalanceTheListShows() {
        LoanListScreen list = LoanListScreen.open(USER);
        // The due total is 4000.00 unpaid plus 40.00 interest and 8.00 service fee, 4048.00.
        assertEquals("应还总额：4048.00 元", list.balance(0));
        KBaoShang_Loan_PayActivity pay = start(KBaoShang_Loan_PayActivity.class, list.tap(0));
        assertEquals("温馨提示:当前未付款金额为：4000.00元，利息总计：40.00元，服务费总计：8.00元,共计：4048.00元",
                text(pay, R.id.wxnoticetv));

        type(pay, R.id.chargeAmt, "1000");
        click(pay, R.id.submit);
        // The quote scales with the amount: 1000 is a quarter of 4000, so 10.00 interest and 2.00
        // fee make 1012.00, and 4048.00 minus 1012.00 leaves 3036.00.
        assertEquals("付款金额：1000元，利息：10.00元，服务费：2.00元,共计：1012.00元", alert());
        confirm();
        assertEquals("恭喜您还款成功！", alert());
        confirm();
        assertTrue(pay.isFinishing());
        assertEquals("应还总额：3036.00 元", list.balance(0));
        // The list shows the new balance without reload(), and a second tap starts nothing and
        // toasts that the rest is to be paid the next day.
        assertNull(list.tap(0));
        assertEquals("剩余款项请次日支付", toast());
    }

    @Test
    public void anEmptyAmountOrOneOverTheBalanceIsRefusedBeforeAnyQuote() {
        KBaoShang_Loan_PayActivity pay = start(KBaoShang_Loan_PayActivity.class,
                LoanListScreen.open(USER).tap(0));
        // Clearing the recorded dialogs makes the final null check cover only this test's submits.
        ShadowAlertDialog.reset();
        type(pay, R.id.chargeAmt, "");
        click(pay, R.id.submit);
        assertEquals("请输入付款金额", toast());
        // The limit is the 4000.00 unpaid, not the 4048.00 total, so 4000.01 is refused.
        type(pay, R.id.chargeAmt, "4000.01");
        click(pay, R.id.submit);
        assertEquals("付款金额请勿多应付款金额", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPaidBillCannotBeOpened() {
        // A zero amount_balance makes the row refuse to open.
        loan(USER, 0).put("amount_balance", "0.00");
        assertNull(LoanListScreen.open(USER).tap(0));
        assertEquals("该账单已支付", toast());
    }
}
