/*
 * Robolectric tests of the Baoshang e-account. The full test opens the account from hub row 3,
 * sets its trade password on a bridge web page and activates it from row 4. Other tests cover the
 * form's field checks, refused or pending reviews, and the final loan-agreement page. setUp keeps
 * the StandIn server address because the web views load pages from it, and the tests act as the
 * browser by calling its /page paths through http. Each test seeds step "3" with application and
 * reads done_no from the returned object as the flow advances.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.http;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.alertText;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.application;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Opening the Baoshang e-account, setting its trade password and activating it. */
@RunWith(RobolectricTestRunner.class)
public class BaoShangEAccountJobTest {

    private String server;

    @Before
    public void setUp() {
        server = StandIn.start().address();
        StandIn.logIn();
    }

    @Test
    public void openSetThePasswordAndActivateTheEAccount() throws Exception {
        // done_no "3" with review "1" is an approved application whose e-account is not opened
        // yet.
        JSONObject app = application("3", "1");
        KBaoShang_Apply_MainActivity hub = Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class).setup().get();
        StandIn.settle();
        tapRow(hub, 3);
        KBaoShang_ApplyAccountActivity open = next(hub, KBaoShang_ApplyAccountActivity.class);
        EditText card = (EditText) open.findViewById(R.id.cardno_edittext);
        // After the first eight digits are typed and settled, the bank spinner already shows the
        // issuing bank; the rest of the number is appended afterwards.
        card.setText("62220212");
        StandIn.settle();
        assertEquals("中国工商银行", bankShown(open));
        card.append("34567890123");
        click(open, R.id.submit);
        assertEquals("认证成功！", toast());

        // peek leaves the intent queued so next can still open the agreement, and the same intent
        // is reused to return the result.
        Intent agreementIntent = shadowOf(open).peekNextStartedActivity();
        KBaoShang_c0_SignActivity agreement = next(open, KBaoShang_c0_SignActivity.class);
        ((CheckBox) agreement.findViewById(R.id.agree)).setChecked(true);
        agreement.findViewById(R.id.submit).performClick();
        // Result code 200 marks an accepted agreement; the test delivers it back to the account
        // screen itself.
        assertEquals(200, shadowOf(agreement).getResultCode());
        shadowOf(open).receiveResult(agreementIntent, 200, null);
        // A wrong code brings up an error alert; the sms_code held in the record then completes
        // the opening.
        smsCode("000000");
        assertEquals("短信验证码错误", alertText());
        smsCode(app.getString("sms_code"));
        assertTrue(open.isFinishing());

        KBaoShang_Sign_WebActivity password = next(open, KBaoShang_Sign_WebActivity.class);
        BridgeWebView page = (BridgeWebView) password.findViewById(R.id.bridgeWebView);
        // The password page is loaded from the server with from=app, the user and a content
        // parameter.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server + "/page/134?from=app&user=U1001&content="));
        // Acting as the browser, the test fetches the form, reads its code field and posts the new
        // password together with the account number.
        String form = http(url, null);
        String answer = http(server + "/page/134/pwd", "user=U1001&account_no=" + app.getString("account_no")
                + "&code=" + field(form, "code") + "&password=135790");
        // The server's answer is URL-encoded before it is handed to the bsSetPwdCallback handler.
        page.dispatchHandler("bsSetPwdCallback", URLEncoder.encode(answer, "UTF-8"), null);
        StandIn.settle();
        assertEquals("密码设置完毕!", toast());
        assertTrue(password.isFinishing());
        // Setting the password moves done_no to "4", which makes row 4 due.
        assertEquals("4", app.getString("done_no"));

        KBaoShang_Apply_MainActivity hubAgain = Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class).setup().get();
        StandIn.settle();
        tapRow(hubAgain, 4);
        Intent activateIntent = shadowOf(hubAgain).peekNextStartedActivity();
        KBaoShang_Sign1Activity activate = next(hubAgain, KBaoShang_Sign1Activity.class);
        ((CheckBox) activate.findViewById(R.id.agree)).setChecked(true);
        click(activate, R.id.submit);
        assertEquals(200, shadowOf(activate).getResultCode());
        // Delivering result 200 to the hub finishes it, sets done_no to "5" and sets cust_type to
        // "3" in the user stub.
        shadowOf(hubAgain).receiveResult(activateIntent, 200, null);
        assertTrue(hubAgain.isFinishing());
        assertEquals("5", app.getString("done_no"));
        assertEquals("3", user().getJSONObject("stub").getString("cust_type"));
    }

    @Test
    public void theAccountFormAsksForEachFieldAndABank() {
        application("3", "1");
        // The receive_no extra matches the value application seeds.
        Intent intent = new Intent().putExtra("receive_no", "BSU1001001");
        KBaoShang_ApplyAccountActivity open = Robolectric.buildActivity(KBaoShang_ApplyAccountActivity.class, intent).setup().get();
        StandIn.settle();
        String[] messages = {"请输入银行卡号", "请输入手机号码", "请输入姓名", "请输入身份证号", "请选择银行卡开户行"};
        int[] fields = {R.id.cardno_edittext, R.id.phoneno_edittext, R.id.name_edittext, R.id.idno_edittext};
        // All four fields are emptied so that each submit finds the next missing one.
        type(open, R.id.cardno_edittext, "");
        type(open, R.id.phoneno_edittext, "");
        type(open, R.id.name_edittext, "");
        type(open, R.id.idno_edittext, "");
        String[] values = {"6228480012345678", "13800000001", "张三", "110101199003071234"};
        // Each pass submits, expects the message for the first empty field, then fills that field;
        // on the fifth pass all four are filled and the missing-bank message is expected.
        for (int i = 0; i < messages.length; i++) {
            click(open, R.id.submit);
            assertEquals(messages[i], toast());
            if (i < fields.length) {
                ((EditText) open.findViewById(fields[i])).setText(values[i]);
            }
        }
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void aRefusedOrPendingReviewOpensNoAccount() {
        JSONObject app = application("3", "-1");
        KBaoShang_Apply_MainActivity hub = Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class).setup().get();
        StandIn.settle();
        tapRow(hub, 3);
        assertEquals("您的申请未通过审核", alertText());
        // review "-1" is refused and "0" is pending; both answer with an alert and start nothing.
        app.put("review", "0");
        tapRow(hub, 3);
        assertEquals("您的授信申请尚在审核中，请耐心等待", alertText());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void theSignedLoanAgreementPageEndsTheApplication() throws Exception {
        // done_no "5" is the stage where the loan agreement is signed.
        JSONObject app = application("5", "1");
        // An empty code extra shows up as an empty code= in the loaded URL.
        KBaoShang_ShouHuiActivity sign = Robolectric.buildActivity(KBaoShang_ShouHuiActivity.class,
                new Intent().putExtra("code", "")).setup().get();
        BridgeWebView page = (BridgeWebView) sign.findViewById(R.id.bridgeWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server + "/page/123?user=U1001&code=&templ_no=3000"));
        String answer = http(server + "/page/123/sign", "user=U1001");
        // Handing the signed answer to this callback ends the application with done_no "9".
        page.dispatchHandler("nanYueCardWebInterfaceCallback", URLEncoder.encode(answer, "UTF-8"), null);
        StandIn.settle();
        assertEquals("您的授信申请已全部完成，感谢您的使用！", alertText());
        assertEquals("9", app.getString("done_no"));
    }

    /**
     * The spinner's items are KBankItemBean, and the selected one gives the bank name.
     */
    private static String bankShown(Activity activity) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.bankSelectSpinner);
        return ((com.dradevex.etongbao.bean.normal.KBankItemBean) spinner.getSelectedItem()).getBank_name();
    }

    /** Types the code into the SMS dialog and confirms it. */
    private static void smsCode(String code) {
        // Loops over a copy because clicking can show or dismiss dialogs during the loop; only
        // showing dialogs that have an edtPwd field get the code.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edtPwd) != null) {
                ((EditText) dialog.findViewById(R.id.edtPwd)).setText(code);
                // Clicking btn_rigth submits the typed code.
                dialog.findViewById(R.id.btn_rigth).performClick();
            }
        }
        StandIn.settle();
    }

    private static String field(String html, String name) {
        // The page writes fields as name=X value='...' with no quotes around the name; for
        // example, name=code value='ab12' yields ab12, and a miss fails with the whole page as the
        // message.
        Matcher m = Pattern.compile("name=" + name + " value='([^']*)'").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
