/*
 * Repays a BoHai loan by bank card from the home list and follows the repayment on the progress
 * screen. fill() requests the SMS code, types the code the user record holds under sms, the amount
 * and both agreements, all of which submit needs. A successful submit closes the pay screen and
 * starts the progress screen, and after a reload the row opens the progress screen rather than the
 * pay screen. The last test signs the withholding agreement reached from the pay screen.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.LoanListScreen.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_NongXin_SignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Repaying a loan by bank card (BoHai route, customer type 2) and following its progress. */
@RunWith(RobolectricTestRunner.class)
public class RepayByBankCardJobTest {

    private static final String USER = "13800000002";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void aRepaymentIsFirstInTheBanksHandsThenPaid() {
        LoanListScreen list = LoanListScreen.open(USER);
        KBoHai_Loan_PayActivity pay = start(KBoHai_Loan_PayActivity.class, list.tap(0));
        // The first bound card is preselected.
        assertEquals("6222****1002[中国工商银行]", text(pay, R.id.cardno));
        fill(pay, "1000");
        click(pay, R.id.submit);
        assertTrue(pay.isFinishing());
        KOrderPayProgressActivity progress = start(KOrderPayProgressActivity.class, shadowOf(pay).getNextStartedActivity());
        assertEquals("1000.00 元", text(progress, R.id.ordermoney));
        assertEquals("银行处理中", text(progress, R.id.currentstate));

        // After reload() the due total is 1000 less, 4030.00, and the row now opens the progress
        // screen, which shows the repayment paid and hides the repay button.
        list.reload();
        assertEquals("应还总额：4030.00 元", list.balance(0));
        progress = start(KOrderPayProgressActivity.class, list.tap(0));
        assertEquals("付款成功", text(progress, R.id.currentstate));
        assertEquals(View.GONE, progress.findViewById(R.id.repay).getVisibility());
    }

    @Test
    public void aCardWithoutTheMoneyFailsAndTheProgressOffersToPayAgain() {
        KBoHai_Loan_PayActivity pay = start(KBoHai_Loan_PayActivity.class, LoanListScreen.open(USER).tap(0));
        click(pay, R.id.cardno);
        // The second card in the picker is the one whose payment fails for lack of funds; its
        // progress screen offers repay, which reopens the pay screen.
        pick(1);
        assertEquals("6228****2002[中国农业银行]", text(pay, R.id.cardno));
        fill(pay, "1000");
        click(pay, R.id.submit);
        KOrderPayProgressActivity progress = start(KOrderPayProgressActivity.class, shadowOf(pay).getNextStartedActivity());
        assertEquals("付款失败", text(progress, R.id.currentstate));
        assertEquals("银行卡余额不足", text(progress, R.id.reason));
        click(progress, R.id.repay);
        assertEquals(KBoHai_Loan_PayActivity.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCodeTheAmountAndTheAgreementsAreCheckedAndTheBanksRefusalShown() {
        KBoHai_Loan_PayActivity pay = start(KBoHai_Loan_PayActivity.class, LoanListScreen.open(USER).tap(0));
        // The checks come in a fixed order, code, then amount, then agreements, and each submit
        // clears one and hits the next; 5030.01 is one cent over the due total.
        click(pay, R.id.submit);
        assertEquals("请输入短信验证码", toast());
        type(pay, R.id.sms_code_edittext, "000000");
        type(pay, R.id.chargeAmt, "5030.01");
        click(pay, R.id.submit);
        assertEquals("付款金额请勿多于应付款总金额", toast());
        type(pay, R.id.chargeAmt, "1000");
        click(pay, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        click(pay, R.id.agree);
        click(pay, R.id.agree1);
        click(pay, R.id.submit);
        // "000000" passes the local checks but the server rejects it, so an alert shows and no
        // progress screen starts.
        assertEquals("短信验证码错误", alert());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void theWithholdingAgreementIsSignedWithTheCodeSentForIt() {
        KBoHai_Loan_PayActivity pay = start(KBoHai_Loan_PayActivity.class, LoanListScreen.open(USER).tap(0));
        click(pay, R.id.xieyill);
        KHuiJinSuo_NongXin_SignActivity sign = start(KHuiJinSuo_NongXin_SignActivity.class,
                shadowOf(pay).getNextStartedActivity());
        click(sign, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        click(sign, R.id.agree);
        click(sign, R.id.submit);
        assertEquals("短信验证码已发送", toast());
        click(sign, R.id.next);
        assertEquals("请输入短信验证码", toast());
        // The code is the one the user record holds under sign_sms for this signing, a different
        // key from the sms code the pay screen uses.
        type(sign, R.id.ed_msg, user(USER).getString("sign_sms"));
        click(sign, R.id.next);
        // next starts a page for a result with the code as an extra; feeding back result code 100
        // completes the signing, records done_no "5" on step "2" and closes the screen.
        ShadowActivity.IntentForResult web = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(user(USER).getString("sign_sms"), web.intent.getStringExtra("code"));
        shadowOf(sign).receiveResult(web.intent, 100, null);
        StandIn.settle();
        assertEquals("签署完毕!", toast());
        assertTrue(sign.isFinishing());
        assertEquals("5", user(USER).getJSONObject("steps").getJSONObject("2").getString("done_no"));
    }

    /** Asks for the code, enters it with the amount and ticks the agreements. */
    private static void fill(KBoHai_Loan_PayActivity pay, String amount) {
        // The code typed is read from the user record after the request, so the request must come
        // first.
        click(pay, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        type(pay, R.id.sms_code_edittext, user(USER).getString("sms"));
        type(pay, R.id.chargeAmt, amount);
        click(pay, R.id.agree);
        click(pay, R.id.agree1);
    }
}
