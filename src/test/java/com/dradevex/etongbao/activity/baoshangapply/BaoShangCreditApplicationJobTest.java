/*
 * Robolectric tests of the Baoshang credit application, reached from the account tab or by
 * building the hub activity, whose rows are tapped by index. The full-path test walks row 0
 * (identity check, then document upload), row 1 (agreement signing) and row 2 (sending the
 * application). Between rows it pauses and resumes the hub so the notice follows the user's step
 * "3" record. The other tests seed that record through application(done_no, review) to cover a
 * rejected and resubmitted application, refused rows, a failed identity check and a licence on the
 * bank's stop list. setUp fixes a location, which the upload later records.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.pickFromGallery;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.alertText;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.application;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.press;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.StandInLocation;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Baoshang credit application (user info, upload, agreement, sending it). */
@RunWith(RobolectricTestRunner.class)
public class BaoShangCreditApplicationJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
        // The upload stores this position as "longitude,latitude" in jwd, so this call's 23.1291,
        // 113.2644 comes back as "113.2644,23.1291".
        StandInLocation.set(23.1291, 113.2644, "广州市天河区体育西路1号");
    }

    @Test
    public void userInfoUploadSignAndSendTheApplication() throws Exception {
        KMainActivity main = main(R.id.tabAccount);
        click(main, R.id.lnzhimaxinyong);
        // The account tab's entry starts the hub by intent; the test builds the hub from that
        // intent itself so it keeps the controller for later pause and resume.
        Intent hubIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(KBaoShang_Apply_MainActivity.class.getName(), hubIntent.getComponent().getClassName());
        ActivityController<KBaoShang_Apply_MainActivity> hubController =
                Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class, hubIntent).setup();
        StandIn.settle();
        KBaoShang_Apply_MainActivity hub = hubController.get();
        assertEquals("请点击\"资料上传\"，上传用户资料，请确保资料真实可靠。", text(hub, R.id.notice));

        // Row 0 opens the identity check, whose ID field is filled from the user's record.
        tapRow(hub, 0);
        KBaoShang_UserInfoCheckActivity check = next(hub, KBaoShang_UserInfoCheckActivity.class);
        assertEquals("110101199003071234", text(check, R.id.idno_edittext));
        click(check, R.id.submit);
        assertEquals("白名单命中，请继续", alertText());
        // Confirming the whitelist alert both opens the upload screen and finishes the check
        // screen.
        press(DialogInterface.BUTTON_POSITIVE);

        KApplyBaoShangActivity upload = next(check, KApplyBaoShangActivity.class);
        assertTrue(check.isFinishing());
        assertEquals("请上传营业执照", rowTitle(upload, R.id.ll1));
        assertEquals("请上传店招合影", rowTitle(upload, R.id.ll5));
        // Slot ll1 is the business-licence row; a gallery pick uploads it under code BS01 with its
        // file name and the location.
        pickFromGallery(upload, upload.findViewById(R.id.ll1).findViewById(R.id.btnGetPicture));
        assertEquals("上传成功", toast());
        JSONObject uploaded = user().getJSONObject("uploads").getJSONObject("BS01");
        assertEquals("营业执照.jpg", uploaded.getString("fileNames"));
        assertEquals("113.2644,23.1291", uploaded.getString("jwd"));

        // The next-step button leads to the files screen, whose completion alert closes it when
        // confirmed.
        upload.findViewById(R.id.btnNextStep).performClick();
        KBaoShang_UploadFilesActivity files = next(upload, KBaoShang_UploadFilesActivity.class);
        assertEquals("资料上传完毕！", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());

        // After the pause and resume, the hub's notice has moved on to the signing prompt.
        hubController.pause().resume();
        StandIn.settle();
        assertEquals("请点击\"协议签署\"，签署相关协议。", text(hub, R.id.notice));
        tapRow(hub, 1);
        KBaoShang_SignActivity sign = next(hub, KBaoShang_SignActivity.class);
        sign.findViewById(R.id.submit).performClick();
        // Submitting before ticking the agreement is refused with a toast, and the screen stays
        // open.
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) sign.findViewById(R.id.agree)).setChecked(true);
        click(sign, R.id.submit);
        assertEquals("签署完毕!", toast());
        assertTrue(sign.isFinishing());

        hubController.pause().resume();
        StandIn.settle();
        // Row 2 sends the application; confirming its alert finishes the hub.
        tapRow(hub, 2);
        assertEquals("授信申请发起成功！请耐心等待短信通知审核结果...", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());

        // A fresh hub opened from the account tab now points to the e-account step, and step "3"
        // reads done_no "3".
        click(main, R.id.lnzhimaxinyong);
        KBaoShang_Apply_MainActivity again = next(main, KBaoShang_Apply_MainActivity.class);
        assertEquals("请点击\"建立电子账户\"，完成银行电子账户的建立。", text(again, R.id.notice));
        assertEquals("3", user().getJSONObject("steps").getJSONObject("3").getString("done_no"));
    }

    @Test
    public void aRejectedApplicationIsModifiedAndSentAgainFromTheAccountTab() {
        // review "-1" marks a refused application; its reject_info appears as the reason in the
        // account tab's alert.
        JSONObject app = application("3", "-1");
        app.put("reject_info", "经营流水不足");
        KMainActivity main = main(R.id.tabAccount);
        click(main, R.id.lnzhimaxinyong);
        assertEquals("抱歉，您的授信申请未通过，原因：经营流水不足", alertText());
        // The negative button opens the upload screen so the files can be changed.
        press(DialogInterface.BUTTON_NEGATIVE);
        KApplyBaoShangActivity upload = next(main, KApplyBaoShangActivity.class);
        assertEquals("请上传营业执照", rowTitle(upload, R.id.ll1));
        upload.findViewById(R.id.btnNextStep).performClick();
        next(upload, KBaoShang_UploadFilesActivity.class);
        assertEquals("资料修改完毕，授信申请已重新提交，请耐心等待短信通知审核结果...", alertText());
        // Resubmitting clears reject_info and sets review to "1"; app is the object placed in the
        // user's record, so it shows these changes.
        assertEquals("", app.getString("reject_info"));
        assertEquals("1", app.getString("review"));

        // With reject_info "001资料不符", the alert shows a fixed message instead of the reason.
        app.put("reject_info", "001资料不符");
        click(main, R.id.lnzhimaxinyong);
        assertEquals("抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", alertText());
    }

    @Test
    public void rowsDoneOrNotYetDueAreRefused() {
        // With done_no "3" and review "0", rows 0 and 2 count as done and row 4 as not yet due;
        // none of them starts an activity.
        application("3", "0");
        KBaoShang_Apply_MainActivity hub = Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class).setup().get();
        StandIn.settle();
        tapRow(hub, 0);
        assertEquals("此步骤已完成，请勿重复操作！", toast());
        tapRow(hub, 2);
        assertEquals("此步骤已完成，请勿重复操作！", toast());
        tapRow(hub, 4);
        assertEquals("请先完成前面的步骤！", toast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void anIdentityTheCheckRefusesStopsBeforeTheUpload() {
        KBaoShang_UserInfoCheckActivity check = Robolectric.buildActivity(KBaoShang_UserInfoCheckActivity.class).setup().get();
        // An empty phone number is refused with a toast before any check is made.
        type(check, R.id.phoneno_edittext, "");
        click(check, R.id.submit);
        assertEquals("请输入手机号码", toast());
        type(check, R.id.phoneno_edittext, "13800000001");
        // A 14-digit ID number fails the identity check; the screen stays open and starts nothing.
        type(check, R.id.idno_edittext, "11010119900307");
        click(check, R.id.submit);
        assertEquals("身份信息校验不通过", alertText());
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
    }

    @Test
    public void aLicenceTheBankStopsClosesTheCheckWithoutTheUpload() {
        // With the licence number on the bank's stop_list, the whitelisted check closes the screen
        // without opening the upload.
        StandIn.store().data.getJSONObject("baoshang_bank").getJSONArray("stop_list").add("440100100001");
        KBaoShang_UserInfoCheckActivity check = Robolectric.buildActivity(KBaoShang_UserInfoCheckActivity.class).setup().get();
        click(check, R.id.submit);
        assertEquals("白名单命中，请继续", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    /**
     * Each upload slot is a row layout, and its title is the itermname text inside it.
     */
    private static String rowTitle(Activity activity, int slot) {
        return text(activity.findViewById(slot), R.id.itermname);
    }
}
