/*
 * Tests the face-check screen, opened through the hub's rl2 tile with done_no at 2.
 * StandInIdentity.set chooses the identity result before the screen starts. A matching ID number
 * passes, a different one is refused before anything is stored, and with nothing set the check
 * fails and can be skipped. Passing or skipping ends with result code 200 and a face record whose
 * face_pass is 1 or 0.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.answer;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.fromHub;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.tsign.esign.tsignlivenesssdk.StandInIdentity;

/** The face check of the credit application (step 3). */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    @After
    public void tearDown() {
        // Resets the identity to nulls, the state in which the check fails, which
        // aFailedCheckCanBeSkipped relies on.
        StandInIdentity.set(null, null, null);
    }

    private static KMyXinYong_RenLianShiBieActivity faceCheck() {
        // The check runs as soon as the screen opens, so its alert is already waiting when this
        // method returns.
        return fromHub("2", R.id.rl2, KMyXinYong_RenLianShiBieActivity.class);
    }

    @Test
    public void theStoredIdentityPassesAndTheScreenReportsItsResult() {
        StandInIdentity.set("张三", "110101199003071234", "S-1");
        KMyXinYong_RenLianShiBieActivity face = faceCheck();
        assertEquals("申请资料录入完毕，请耐心等待审核结果...", alert());
        confirm();
        assertEquals(200, shadowOf(face).getResultCode());
        assertTrue(face.isFinishing());
        assertEquals("1", user().getJSONObject("face").getString("face_pass"));
        assertEquals("S-1", user().getJSONObject("face").getString("service_id"));
        // A pass moves done_no from 2 to 3.
        assertEquals("3", step().getString("done_no"));
    }

    @Test
    public void anotherIdNumberOnTheCardIsRefusedAndNothingIsSent() {
        StandInIdentity.set("张三", "110101199003075678", "S-2");
        KMyXinYong_RenLianShiBieActivity face = faceCheck();
        // The refusal alert quotes the ID number on record, and the screen finishes without
        // writing any face record.
        assertEquals("您证件的身份证号码识别结果与系统资料中的身份证号码(110101199003071234)不一致，请检查", alert());
        confirm();
        assertTrue(face.isFinishing());
        assertFalse(user().containsKey("face"));
    }

    @Test
    public void aFailedCheckCanBeSkipped() {
        KMyXinYong_RenLianShiBieActivity face = faceCheck();
        assertEquals("抱歉您未通过验证，请重试", alert());
        // Here the failure alert's positive button leads to the skip question, and that question's
        // negative button is the one that skips, which stores face_pass as 0.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("抱歉您没有通过人脸识别认证，是否跳过？", alert());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("申请资料录入完毕，请耐心等待审核结果...", alert());
        confirm();
        assertEquals(200, shadowOf(face).getResultCode());
        assertEquals("0", user().getJSONObject("face").getString("face_pass"));
    }
}
