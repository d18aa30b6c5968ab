/*
 * Drives the credit application in Robolectric, from the account tab's credit entry into the hub
 * screen KMyXinYongActivity and through the screens of step one. Each test starts logged in with a
 * location set. It then clicks views and follows each screen to the activity it starts with next.
 * It checks toasts, alerts and the JSON record that user() returns. The hub shows finished steps
 * through cover views, and it refuses any tile whose earlier steps are not done. When the
 * application is already decided, the main screen answers with an alert and the hub does not open.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.jpeg;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.pickFromGallery;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.started;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.StandInLocation;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_PhotoUploadActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_UploadUserInfoActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_UserInfoCheckActivity;
import com.dradevex.etongbao.activity.huijinsuoapply.KHuiJinSuo_ZhengXinCheckActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** The credit application hub and its step 1 (identity, credit-report consent, photos with the location). */
@RunWith(RobolectricTestRunner.class)
public class ApplyCreditJobTest {

    /**
     * The hub's controller is set only by openHub and is kept so a test can pause and resume this
     * same hub and then see its covers change.
     */
    private ActivityController<KMyXinYongActivity> hub;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
        // This location is what a photo upload stores as jwd, and the second value given here
        // comes first, so the stored jwd is "113.32,23.13".
        StandInLocation.set(23.13, 113.32, "广州市天河区体育西路1号");
    }

    /** The account tab's credit entry: the hub opens while the application is not decided. */
    private void openHub() {
        // The click only records that the hub was started; the hub is then built from that
        // recorded intent, so it gets whatever extras the entry put in.
        click(main(R.id.tabAccount), R.id.txt_baoshangshouquan);
        hub = Robolectric.buildActivity(KMyXinYongActivity.class, started(KMyXinYongActivity.class)).setup();
        // The hub is settled before the method returns, so callers can check its covers straight
        // away.
        StandIn.settle();
    }

    @After
    public void tearDown() {
        // Clears the location set in setUp; the photo test also clears it partway through, and
        // clearing again does no harm.
        StandInLocation.clear();
    }

    private boolean done(int cover) {
        // A step counts as done only when its cover is VISIBLE, so GONE and INVISIBLE both read as
        // not done; step one's cover is num1.
        return hub.get().findViewById(cover).getVisibility() == View.VISIBLE;
    }

    @Test
    public void identityConsentAndAPhotoCompleteStepOneWhichTheHubThenShows() throws IOException {
        openHub();
        // Before anything is uploaded, step one's cover is hidden.
        assertTrue(!done(R.id.num1));
        click(hub.get(), R.id.rl4);
        KHuiJinSuo_UserInfoCheckActivity identity = next(hub.get(), KHuiJinSuo_UserInfoCheckActivity.class);
        // The identity screen opens with the logged-in user's name already filled in, so submit
        // passes without any typing.
        assertEquals("张三", text(identity, R.id.name_edittext));
        click(identity, R.id.submit);
        assertTrue(identity.isFinishing());

        KHuiJinSuo_ZhengXinCheckActivity consent = next(identity, KHuiJinSuo_ZhengXinCheckActivity.class);
        assertTrue(shadowOf((WebView) consent.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/contract/E0.html"));
        assertEquals(1, ((PDFView) consent.findViewById(R.id.pdfView1)).getPageCount());
        // Submitting before the box is checked only shows the toast; after checking it, submit
        // records key "2" under signing as true.
        click(consent, R.id.submit);
        assertEquals("请阅读并同意协议内容", toast());
        ((CheckBox) consent.findViewById(R.id.agree)).setChecked(true);
        click(consent, R.id.submit);
        assertTrue(user().getJSONObject("signing").getBooleanValue("2"));

        KHuiJinSuo_PhotoUploadActivity photos = next(consent, KHuiJinSuo_PhotoUploadActivity.class);
        // Each document row, such as ll1 or ll5, holds its own prompt, picture button and image
        // view.
        View licence = photos.findViewById(R.id.ll1);
        assertEquals("请上传营业执照", text(licence, R.id.itermname));
        assertEquals("请上传店招合影", text(photos.findViewById(R.id.ll5), R.id.itermname));
        // Picking a gallery image uploads it at once. The file lands under U1001/F01 and the
        // upload record gets this test's location as jwd.
        pickFromGallery(photos, licence.findViewById(R.id.btnGetPicture));
        assertEquals("上传成功", toast());
        assertEquals("113.32,23.13", user().getJSONObject("uploads").getJSONObject("F01").getString("jwd"));
        assertNotNull(StandIn.store().files.get("U1001/F01"));
        // Next step finishes the photo screen and opens the summary screen; confirming its alert
        // leads on to KZhiMaRenZhengActivity.
        click(photos, R.id.btnNextStep);
        assertTrue(photos.isFinishing());

        KHuiJinSuo_UploadUserInfoActivity uploaded = next(photos, KHuiJinSuo_UploadUserInfoActivity.class);
        assertEquals("资料上传完毕！", alert());
        confirm();
        next(uploaded, KZhiMaRenZhengActivity.class);
        // The hub is paused and resumed so it reads progress again. Step one's cover now shows and
        // step two's does not.
        hub.pause().resume();
        StandIn.settle();
        assertTrue(done(R.id.num1));
        assertTrue(!done(R.id.num2));
    }

    @Test
    public void eachStepWaitsForTheOnesBefore() {
        openHub();
        // With no step done, the rl3 tile gives the toast and starts nothing.
        click(hub.get(), R.id.rl3);
        assertEquals("请先完成前面的步骤", toast());
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
        // With done_no set to 1 and the hub resumed, tiles rl1 and rl3 open their screens, but rl2
        // still refuses.
        step().put("done_no", "1");
        hub.pause().resume();
        StandIn.settle();
        click(hub.get(), R.id.rl1);
        started(hub.get(), KMyXinYong_BindCardActivity.class);
        click(hub.get(), R.id.rl3);
        started(hub.get(), KZhiMaRenZhengActivity.class);
        click(hub.get(), R.id.rl2);
        assertEquals("请先完成前面的步骤", toast());
        assertNull(shadowOf(hub.get()).getNextStartedActivity());
    }

    @Test
    public void theIdentityFieldsMustBeFilled() {
        openHub();
        click(hub.get(), R.id.rl4);
        KHuiJinSuo_UserInfoCheckActivity identity = next(hub.get(), KHuiJinSuo_UserInfoCheckActivity.class);
        // The fields are checked in the order phone, name, ID number. Each fix moves the toast on
        // to the next empty field, and no screen starts while any field is empty.
        type(identity, R.id.phoneno_edittext, "");
        type(identity, R.id.name_edittext, "");
        click(identity, R.id.submit);
        assertEquals("请输入手机号码", toast());
        type(identity, R.id.phoneno_edittext, "13800000001");
        click(identity, R.id.submit);
        assertEquals("请输入姓名", toast());
        type(identity, R.id.name_edittext, "张三");
        type(identity, R.id.idno_edittext, "");
        click(identity, R.id.submit);
        assertEquals("请输入身份证号", toast());
        assertNull(shadowOf(identity).getNextStartedActivity());
    }

    @Test
    public void aPhotoUploadedBeforeIsShownAgainAndWithoutALocationTheScreenCloses() {
        // A file stored under U1001/F02 shows in the second row's image, while the first row has
        // nothing stored and therefore no drawable.
        StandIn.store().files.put("U1001/F02", jpeg());
        KHuiJinSuo_PhotoUploadActivity photos = start(KHuiJinSuo_PhotoUploadActivity.class, photoIntent());
        assertNotNull(((ImageView) photos.findViewById(R.id.ll2).findViewById(R.id.imgYingYeZhizhao)).getDrawable());
        assertNull(((ImageView) photos.findViewById(R.id.ll1).findViewById(R.id.imgYingYeZhizhao)).getDrawable());

        // Without a location, the screen alerts that it could not get one and finishes once the
        // alert is confirmed.
        StandInLocation.clear();
        photos = start(KHuiJinSuo_PhotoUploadActivity.class, photoIntent());
        assertEquals("未能获取到定位信息，请检查网络是否正常或者系统设置中开启本程序的定位权限", alert());
        confirm();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void aDecidedApplicationIsAnsweredInsteadOfTheHub() {
        KMainActivity main = main(R.id.tabAccount);
        // Each case sets done_no to 9. A reject_info with a value gives the rejection alert;
        // without a reason, is_credit true gives the approval alert and false gives the
        // under-review alert.
        String[][] cases = {
                {"{\"done_no\":\"9\",\"reject_info\":\"001\"}", "抱歉，您的资料不符合授信标准，申请被驳回，如有异议请联系客服人员咨询。"},
                {"{\"done_no\":\"9\",\"reject_info\":\"\",\"is_credit\":\"true\"}", "您的授信申请已审核通过..."},
                {"{\"done_no\":\"9\",\"reject_info\":\"\",\"is_credit\":\"false\"}", "您的申请正在审核中..."},
        };
        for (String[] state : cases) {
            // The whole steps object is replaced each round, so no case's record carries into the
            // next.
            user().put("steps", JSON.parseObject("{\"2\":" + state[0] + "}"));
            click(main, R.id.txt_baoshangshouquan);
            assertEquals(state[1], alert());
            confirm();
        }
        // This check runs after the decided cases. With a blank telephone, the entry alerts that
        // no phone is bound and starts no activity.
        KBaseApplication.getInstance().getUserInfoStub().setTelephone("");
        click(main, R.id.txt_baoshangshouquan);
        assertTrue(alert().startsWith("您尚未绑定手机号"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent photoIntent() {
        // The photo screen gets the store's upload_list_bl object, serialized to JSON text, as its
        // ArgKeyInitData extra.
        return new Intent(RuntimeEnvironment.getApplication(), KHuiJinSuo_PhotoUploadActivity.class)
                .putExtra("ArgKeyInitData", JSON.toJSONString(StandIn.store().data.getJSONObject("upload_list_bl")));
    }
}
