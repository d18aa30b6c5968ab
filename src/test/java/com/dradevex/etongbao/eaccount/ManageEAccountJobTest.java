/*
 * Drives the e-account menu under Robolectric through its services: first activation (password,
 * then card), the home's freeze alert, an unreadable user_flag, changing the bound card, changing
 * or resetting the password and phone number, the card balance and bill list, and the no-password
 * repayment agreement. Each test starts from setUp's fresh login and edits the logged-in user's
 * JSON (the eaccount object, bound_card, cust_info, agreements) before opening a screen. It then
 * checks both the alert or toast text and what the server side wrote back into that JSON. Services
 * shown as web pages are driven through submitPage on the activity's BridgeWebView, and after a
 * page's result is confirmed that view is gone from the layout.
 */
package com.dradevex.etongbao.eaccount;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.eaccount.EAccount.submitPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KNanYueEAccountMainActivity;
import com.dradevex.etongbao.activity.KNanYueProtocolActivity;
import com.dradevex.etongbao.util.MD5Tools;
import com.dradevex.etongbao.widget.pullrefresh.RefreshableListViewWrapper;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The e-account menu (the home's e-account button for a "huijinsuo" customer). */
@RunWith(RobolectricTestRunner.class)
public class ManageEAccountJobTest {

    /**
     * The user's "eaccount" object. Tests write user_flag and pwd into it before opening a screen
     * and read pwd, phone and user_flag from it afterwards, so it is the record the screens both
     * read and update.
     */
    private JSONObject account;

    @Before
    public void setUp() {
        // The order matters: start before login, and login before user() is read. Otherwise the
        // field would hold an object from an earlier session.
        StandIn.start();
        EAccount.login();
        account = EAccount.user().getJSONObject("eaccount");
    }

    @Test
    public void aNewAccountSetsItsPasswordThenBindsItsCardAndIsActive() {
        // A user_flag of "0" with no pwd marks the account as new, so the activate button first
        // opens the password page rather than the card page.
        account.put("user_flag", "0");
        account.remove("pwd");
        click(main(), R.id.btnNanYueEAccountManager);
        KNanYueEAccountMainActivity activity = next(KNanYueEAccountMainActivity.class);

        click(activity, R.id.nanyueEAccountActive);
        submitPage(webView(activity), "password", "135790");
        assertEquals("交易密码设置成功", alert());
        confirm();
        // Confirming the result removes the web view, so the next click builds a fresh page for
        // the next step.
        assertNull(activity.findViewById(R.id.bridgeWebView));

        // The same button now opens card binding, because a password is stored.
        click(activity, R.id.nanyueEAccountActive);
        submitPage(webView(activity), "card_no", "6222020000009999");
        assertEquals("绑卡成功，电子账户已激活", alert());
        confirm();

        // With both a password and a card in place, the button only shows the activated alert and
        // opens no page.
        click(activity, R.id.nanyueEAccountActive);
        assertEquals("恭喜您成功激活电子账户", alert());
        assertEquals("1", account.getString("user_flag"));
        // The stored pwd is the MD5 of the entered password, not the digits themselves.
        assertEquals(MD5Tools.MD5("135790"), account.getString("pwd"));
        assertEquals("6222020000009999", EAccount.user().getJSONObject("bound_card").getString("bindingNo"));
    }

    @Test
    public void theHomesFreezeAlertOpensTheMenuWithItsActivation() {
        // Blanks the notice title before main() builds the home, so the first alert read is the
        // freeze message.
        StandIn.store().data.getJSONObject("notice").put("title", "");
        // An acct_ctrl_stt of "1" in cust_info marks the account frozen, and the home raises the
        // freeze alert as soon as it opens.
        EAccount.user().getJSONObject("cust_info").put("acct_ctrl_stt", "1");
        main();
        assertEquals("由于您的电子账户长时间没有使用，已被冻结，请解冻后使用！", alert());
        confirm();
        KNanYueEAccountMainActivity activity = next(KNanYueEAccountMainActivity.class);
        // Confirming the alert starts the menu with isjiedong set, and the activation button is
        // visible so the account can be unfrozen from there.
        assertTrue(activity.getIntent().getBooleanExtra("isjiedong", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nanyueEAccountActive).getVisibility());
    }

    @Test
    public void anEmptyUserFlagIsReportedAsUnreadable() {
        // An empty user_flag is neither new nor active, so the button reports the data as
        // unreadable instead of opening a page.
        account.put("user_flag", "");
        click(open(), R.id.nanyueEAccountActive);
        assertEquals("电子账户开户异常:服务器返回的数据无法解析，请尝试重试", alert());
    }

    @Test
    public void aBankCardCustomerChangesTheCardButANongXinCustomerMayNot() {
        KNanYueEAccountMainActivity activity = open();
        click(activity, R.id.nanyueBankCard);
        // A card number that is too short is refused by the page. The same page stays open, which
        // is why the next submit needs no new click.
        submitPage(webView(activity), "card_no", "12345");
        assertEquals("请输入正确的银行卡卡号", alert());
        submitPage(webView(activity), "card_no", "6228480000002101");
        assertEquals("银行卡更换成功", alert());
        confirm();
        assertEquals("6228480000002101", EAccount.user().getJSONObject("bound_card").getString("bindingNo"));

        // A recharge_channel of "1" marks a card-repayment customer. The button only shows a toast
        // and opens no page.
        EAccount.user().getJSONObject("bound_card").put("recharge_channel", "1");
        click(activity, R.id.nanyueBankCard);
        assertEquals("您是农信卡还款用户，请勿修改南粤绑定银行卡", toast());
        assertNull(activity.findViewById(R.id.bridgeWebView));

        // With no bound_card at all, the button opens no page and no alert is checked.
        EAccount.user().remove("bound_card");
        click(activity, R.id.nanyueBankCard);
        assertNull(activity.findViewById(R.id.bridgeWebView));
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndResettingItTheIdNumber() {
        KNanYueEAccountMainActivity activity = open();
        click(activity, R.id.nanyueChangePwd);
        // The old password is checked first: a wrong one fails even when the new one is valid.
        submitPage(webView(activity), "old_password", "111111", "password", "246802");
        assertEquals("交易密码错误", alert());
        // The correct old password with a 4-digit new one is still refused, because exactly 6
        // digits are needed.
        submitPage(webView(activity), "old_password", "135790", "password", "2468");
        assertEquals("请输入6位数字交易密码", alert());
        submitPage(webView(activity), "old_password", "135790", "password", "246802");
        assertEquals("交易密码修改成功", alert());
        confirm();
        assertEquals(MD5Tools.MD5("246802"), account.getString("pwd"));

        // Reset takes the ID number in place of the old password, and a mismatched number is
        // refused before anything is stored.
        click(activity, R.id.nanyueResetPwd);
        submitPage(webView(activity), "id_number", "440106198805050000", "password", "975310");
        assertEquals("身份信息不符", alert());
        submitPage(webView(activity), "id_number", "440106198805051234", "password", "975310");
        assertEquals("交易密码重置成功", alert());
        assertEquals(MD5Tools.MD5("975310"), account.getString("pwd"));
    }

    @Test
    public void aNewPhoneNumberNeedsElevenDigitsAndThePasswordOrTheIdNumber() {
        KNanYueEAccountMainActivity activity = open();
        click(activity, R.id.changephonenumber);
        // An empty number, then a 10-digit one, are refused by toast on the native screen. Only
        // the 11-digit number leads to the web page that asks for the password.
        click(activity, R.id.submit);
        assertEquals("请输入手机号码", toast());
        type(activity, R.id.chargeAmt, "1390000210");
        click(activity, R.id.submit);
        assertEquals("请输入正确的手机号码", toast());
        type(activity, R.id.chargeAmt, "13900002101");
        click(activity, R.id.submit);
        submitPage(webView(activity), "password", "135790");
        assertEquals("手机号码修改成功", alert());
        confirm();
        assertEquals("13900002101", account.getString("phone"));

        // Resetting the phone number asks for the ID number instead of the password.
        click(activity, R.id.resetphonenumber);
        type(activity, R.id.chargeAmt, "13700002101");
        click(activity, R.id.submit);
        submitPage(webView(activity), "id_number", "440106198805051234");
        assertEquals("手机号码重置成功", alert());
        assertEquals("13700002101", account.getString("phone"));
    }

    @Test
    public void theNongXinBalanceAndBillsShowAndAProcessingRepaymentIsRechecked() {
        KNanYueEAccountMainActivity activity = open();
        click(activity, R.id.nongxin_yuecheck);
        assertEquals("您的农信卡余额为：6000.00元", alert());

        click(activity, R.id.nongxin_paylistcheck);
        ListView bills = ((RefreshableListViewWrapper) activity.findViewById(R.id.bill_list)).getListView();
        // populateItems lays out the rows so that getChildAt returns real views. The footer is
        // subtracted so only the two bills are counted.
        shadowOf(bills).populateItems();
        assertEquals(2, bills.getCount() - bills.getFooterViewsCount());
        View settled = bills.getChildAt(0);
        assertEquals("2024-04-15", text(settled, R.id.trans_date));
        assertEquals("流水号：NX20240415000001", text(settled, R.id.trans_amount));
        assertEquals("金额：300.00元", text(settled, R.id.trans_type));
        assertEquals("还款成功", text(settled, R.id.status));
        // A settled bill hides its recheck button, so only processing bills can be rechecked.
        assertEquals(View.GONE, settled.findViewById(R.id.recheck).getVisibility());

        // The second row is a processing repayment. settle() delivers the recheck reply, which
        // applies it: the card falls from 6000.00 to 5800.00, a repayment of 200, and the first
        // loan's total_balance to 1815.00.
        bills.getChildAt(1).findViewById(R.id.recheck).performClick();
        StandIn.settle();
        assertEquals("恭喜您还款成功！", alert());
        assertEquals("5800.00", EAccount.user().getJSONObject("nongxin_card").getString("balance"));
        assertEquals("1815.00", EAccount.user().getJSONArray("loans").getJSONObject(0).getString("total_balance"));
    }

    @Test
    public void theNoPasswordRepaymentAgreementIsSignedWithTheSmsCode() {
        KNanYueProtocolActivity protocol = openProtocol();
        assertEquals("南粤银行免密还款协议", text(protocol, R.id.protocolname));
        assertEquals("NY2024MMHK02", text(protocol, R.id.protocolno));
        // Submitting without ticking the agreement is refused before the SMS code is checked.
        click(protocol, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) protocol.findViewById(R.id.agree)).setChecked(true);
        click(protocol, R.id.submit);
        assertEquals("请输入短信验证码", toast());

        click(protocol, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        // The valid code is read from protocol_otp, which the server side holds for the user.
        type(protocol, R.id.sms_code_edittext, EAccount.user().getString("protocol_otp"));
        click(protocol, R.id.submit);
        assertEquals("签约成功!", toast());
        assertTrue(protocol.isFinishing());
        // Signing records the agreement number in signed_agreements and closes the screen.
        assertEquals("NY2024MMHK02", EAccount.user().getJSONArray("signed_agreements").getString(0));
    }

    @Test
    public void withoutTheNoPasswordAgreementTheAgreementIsNotFound() {
        // remove(1) drops the second agreement, so the protocol screen finds no agreement to show
        // and reports failure by toast.
        EAccount.user().getJSONArray("agreements").remove(1);
        openProtocol();
        assertEquals("获取签约协议失败", toast());
    }

    /**
     * Opens the menu through open(), taps the protocol entry and returns the started protocol
     * activity.
     */
    private static KNanYueProtocolActivity openProtocol() {
        click(open(), R.id.nanyue_protocol);
        return next(KNanYueProtocolActivity.class);
    }

    /**
     * Builds the menu with the huijinsuo extra set to true, as the home button starts it for such
     * a customer. settle() lets pending server replies land before a test clicks.
     */
    private static KNanYueEAccountMainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KNanYueEAccountMainActivity.class).putExtra("huijinsuo", true);
        KNanYueEAccountMainActivity activity = Robolectric.buildActivity(KNanYueEAccountMainActivity.class, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /**
     * Returns null when no page is open, so callers must first click a button that opens one.
     */
    private static BridgeWebView webView(KNanYueEAccountMainActivity activity) {
        return (BridgeWebView) activity.findViewById(R.id.bridgeWebView);
    }
}
