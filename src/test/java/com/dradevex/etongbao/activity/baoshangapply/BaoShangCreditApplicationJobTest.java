package com.dradevex.etongbao.activity.baoshangapply;

import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.alertText;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.application;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.next;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.press;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.tapRow;
import static com.dradevex.etongbao.activity.baoshangapply.BaoShangScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 15: the Baoshang credit application (user info, upload, agreement, sending it). */
@RunWith(RobolectricTestRunner.class)
public class BaoShangCreditApplicationJobTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        BaoShangScreens.login();
        StandInLocation.set(23.1291, 113.2644, "广州市天河区体育西路1号");
    }

    @Test
    public void userInfoUploadSignAndSendTheApplication() throws Exception {
        KMainActivity main = accountTab();
        main.findViewById(R.id.lnzhimaxinyong).performClick();
        StandIn.settle();
        Intent hubIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(KBaoShang_Apply_MainActivity.class.getName(), hubIntent.getComponent().getClassName());
        ActivityController<KBaoShang_Apply_MainActivity> hubController =
                Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class, hubIntent).setup();
        StandIn.settle();
        KBaoShang_Apply_MainActivity hub = hubController.get();
        assertEquals("请点击\"资料上传\"，上传用户资料，请确保资料真实可靠。", text(hub, R.id.notice));

        tapRow(hub, 0);
        KBaoShang_UserInfoCheckActivity check = next(hub, KBaoShang_UserInfoCheckActivity.class);
        assertEquals("110101199003071234", text(check, R.id.idno_edittext));
        check.findViewById(R.id.submit).performClick();
        StandIn.settle();
        assertEquals("白名单命中，请继续", alertText());
        press(DialogInterface.BUTTON_POSITIVE);

        KApplyBaoShangActivity upload = next(check, KApplyBaoShangActivity.class);
        assertTrue(check.isFinishing());
        assertEquals("请上传营业执照", rowTitle(upload, R.id.ll1));
        assertEquals("请上传店招合影", rowTitle(upload, R.id.ll5));
        ((LinearLayout) upload.findViewById(R.id.ll1)).findViewById(R.id.btnGetPicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        StandIn.settle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONObject uploaded = user().getJSONObject("uploads").getJSONObject("BS01");
        assertEquals("营业执照.jpg", uploaded.getString("fileNames"));
        assertEquals("113.2644,23.1291", uploaded.getString("jwd"));

        upload.findViewById(R.id.btnNextStep).performClick();
        KBaoShang_UploadFilesActivity files = next(upload, KBaoShang_UploadFilesActivity.class);
        assertEquals("资料上传完毕！", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());

        hubController.pause().resume();
        StandIn.settle();
        assertEquals("请点击\"协议签署\"，签署相关协议。", text(hub, R.id.notice));
        tapRow(hub, 1);
        KBaoShang_SignActivity sign = next(hub, KBaoShang_SignActivity.class);
        sign.findViewById(R.id.submit).performClick();
        assertEquals("请阅读并同意协议内容", ShadowToast.getTextOfLatestToast());
        ((CheckBox) sign.findViewById(R.id.agree)).setChecked(true);
        sign.findViewById(R.id.submit).performClick();
        StandIn.settle();
        assertEquals("签署完毕!", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());

        hubController.pause().resume();
        StandIn.settle();
        tapRow(hub, 2);
        assertEquals("授信申请发起成功！请耐心等待短信通知审核结果...", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hub.isFinishing());

        main.findViewById(R.id.lnzhimaxinyong).performClick();
        StandIn.settle();
        KBaoShang_Apply_MainActivity again = next(main, KBaoShang_Apply_MainActivity.class);
        assertEquals("请点击\"建立电子账户\"，完成银行电子账户的建立。", text(again, R.id.notice));
        assertEquals("3", user().getJSONObject("steps").getJSONObject("3").getString("done_no"));
    }

    @Test
    public void aRejectedApplicationIsModifiedAndSentAgainFromTheAccountTab() {
        JSONObject app = application("3", "-1");
        app.put("reject_info", "经营流水不足");
        KMainActivity main = accountTab();
        main.findViewById(R.id.lnzhimaxinyong).performClick();
        StandIn.settle();
        assertEquals("抱歉，您的授信申请未通过，原因：经营流水不足", alertText());
        press(DialogInterface.BUTTON_NEGATIVE);
        KApplyBaoShangActivity upload = next(main, KApplyBaoShangActivity.class);
        assertEquals("请上传营业执照", rowTitle(upload, R.id.ll1));
        upload.findViewById(R.id.btnNextStep).performClick();
        next(upload, KBaoShang_UploadFilesActivity.class);
        assertEquals("资料修改完毕，授信申请已重新提交，请耐心等待短信通知审核结果...", alertText());
        assertEquals("", app.getString("reject_info"));
        assertEquals("1", app.getString("review"));

        app.put("reject_info", "001资料不符");
        main.findViewById(R.id.lnzhimaxinyong).performClick();
        StandIn.settle();
        assertEquals("抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。", alertText());
    }

    @Test
    public void rowsDoneOrNotYetDueAreRefused() {
        application("3", "0");
        KBaoShang_Apply_MainActivity hub = Robolectric.buildActivity(KBaoShang_Apply_MainActivity.class).setup().get();
        StandIn.settle();
        tapRow(hub, 0);
        assertEquals("此步骤已完成，请勿重复操作！", ShadowToast.getTextOfLatestToast());
        tapRow(hub, 2);
        assertEquals("此步骤已完成，请勿重复操作！", ShadowToast.getTextOfLatestToast());
        tapRow(hub, 4);
        assertEquals("请先完成前面的步骤！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void anIdentityTheCheckRefusesStopsBeforeTheUpload() {
        KBaoShang_UserInfoCheckActivity check = Robolectric.buildActivity(KBaoShang_UserInfoCheckActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.phoneno_edittext)).setText("");
        check.findViewById(R.id.submit).performClick();
        StandIn.settle();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.phoneno_edittext)).setText("13800000001");
        ((EditText) check.findViewById(R.id.idno_edittext)).setText("11010119900307");
        check.findViewById(R.id.submit).performClick();
        StandIn.settle();
        assertEquals("身份信息校验不通过", alertText());
        assertNull(shadowOf(check).getNextStartedActivity());
        assertFalse(check.isFinishing());
    }

    private static KMainActivity accountTab() {
        KMainActivity main = Robolectric.buildActivity(KMainActivity.class).setup().get();
        StandIn.settle();
        main.findViewById(R.id.tabAccount).performClick();
        StandIn.settle();
        return main;
    }

    private static String rowTitle(Activity activity, int slot) {
        return ((TextView) activity.findViewById(slot).findViewById(R.id.itermname)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
