/*
 * Robolectric tests of the Zhima credit authorization screen, which fromHub opens for step "1"
 * through the hub's rl3 row. Each test starts StandIn and logs in first. The screen's start button
 * is clicked twice. Confirming the first click's SMS alert sends the authorization request, and
 * the second click runs the checks against the user's zhima record. When the checks pass, the
 * user's step record moves done_no from "1" to "2" and the screen hands over to face recognition.
 * When open_id is missing, done_no stays at "1".
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.answer;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.fromHub;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Zhima credit authorization (step 2). */
@RunWith(RobolectricTestRunner.class)
public class ZhiMaAuthorizationJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    private static KZhiMaRenZhengActivity zhima() {
        return fromHub("1", R.id.rl3, KZhiMaRenZhengActivity.class);
    }

    @Test
    public void theSmsAuthorizationThenTheChecksPassStepTwoAndLeadToTheFaceCheck() {
        KZhiMaRenZhengActivity zhima = zhima();
        // The first click only shows the SMS alert; the request goes out when the alert is
        // confirmed.
        click(zhima, R.id.start);
        assertEquals("验证短信将发送至手机号：13800000001，您也可以选择更换其他手机号进行验证。", alert());
        confirm();
        assertEquals("授权申请发起成功，请按照短信提示操作！", toast());
        // The second click runs the checks; when they pass, the zhima open_id ends up on the
        // application's user stub.
        click(zhima, R.id.start);
        assertEquals("ZMU1001", KBaseApplication.getInstance().getUserInfoStub().getOpen_id());
        assertEquals("芝麻信用认证通过!", alert());
        // done_no already reads "2" while the success alert is still up, before it is confirmed.
        assertEquals("2", step().getString("done_no"));
        confirm();
        next(zhima, KMyXinYong_RenLianShiBieActivity.class);
        assertTrue(zhima.isFinishing());
    }

    @Test
    public void anotherPhoneCanBeChosenFirst() {
        KZhiMaRenZhengActivity zhima = zhima();
        click(zhima, R.id.start);
        // The alert's negative button switches to the phone-change screen instead of sending the
        // request.
        answer(AlertDialog.BUTTON_NEGATIVE);
        next(zhima, KBindTelChangeActivity.class);
    }

    @Test
    public void anAuthorizationNotGrantedStopsTheChecks() {
        KZhiMaRenZhengActivity zhima = zhima();
        click(zhima, R.id.start);
        confirm();
        // Removing open_id from the user's zhima record makes the second click find no granted
        // authorization.
        user().getJSONObject("zhima").remove("open_id");
        click(zhima, R.id.start);
        assertEquals("您尚未完成授权", toast());
        // done_no stays "1", so the step is not counted as done.
        assertEquals("1", step().getString("done_no"));
    }
}
