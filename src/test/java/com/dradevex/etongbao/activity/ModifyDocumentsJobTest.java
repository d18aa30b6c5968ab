/*
 * Drives a credit application that the server has rejected back through the upload screen and
 * checks that it is sent again. setUp gives the logged-in user a rejected record under step "2",
 * modify() opens the upload screen from the rejection alert on the account tab, and
 * toContactInfo() moves through the earlier pages so the contact form is on screen. The first test
 * uploads a new licence photo, fills the contact form and follows the resubmission to the step
 * record; the second walks the contact checks one failure at a time.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.answer;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.pickFromGallery;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.started;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static com.dradevex.etongbao.activity.CreditScreens.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** After a rejection, the documents are modified and the application is sent again. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDocumentsJobTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
        // The record replaces the user's whole steps object, so step "2" carries the reason the
        // account tab's alert quotes and a done_no that the resubmission later overwrites.
        JSONObject rejected = JSON.parseObject("{\"2\":{\"done_no\":\"9\",\"reject_info\":\"营业执照照片不清晰\",\"is_credit\":\"false\"}}");
        user().put("steps", rejected);
    }

    /** The account tab's credit entry after the rejection: its reason, and "去修改" opens the upload screen in modify mode. */
    private static KApplyETongbaoActivity modify() {
        click(main(R.id.tabAccount), R.id.txt_baoshangshouquan);
        assertEquals("抱歉，您的授信申请未通过，原因：营业执照照片不清晰", alert());
        // The negative button of this alert is the one that opens the upload screen; the Intent it
        // started is then launched with start().
        answer(AlertDialog.BUTTON_NEGATIVE);
        return start(KApplyETongbaoActivity.class, started(KApplyETongbaoActivity.class));
    }

    /**
     * Ticks the box by setting its state, with no click; the screen acts on it at the following
     * Next click.
     */
    private static void check(KApplyETongbaoActivity apply, int id) {
        ((CheckBox) apply.findViewById(id)).setChecked(true);
    }

    /** From the licence through the tobacco licence and the ID card to the contact info. */
    private static void toContactInfo(KApplyETongbaoActivity apply) {
        // Next is pressed once before the agreement is ticked so the refusal toast is checked;
        // after ticking, the first accepted Next stores agreed on the user record and the two
        // further clicks pass the tobacco licence and ID card pages.
        click(apply, R.id.btnNextStep);
        assertEquals("请同意协议后进行下一步操作！", toast());
        check(apply, R.id.agree);
        click(apply, R.id.btnNextStep);
        assertTrue(user().getBooleanValue("agreed"));
        click(apply, R.id.btnNextStep);
        click(apply, R.id.btnNextStep);
    }

    @Test
    public void aNewLicencePhotoAndTheContactInfoAreSentAgainAndTheApplicationResubmitted() throws IOException {
        KApplyETongbaoActivity apply = modify();
        assertEquals("资料上传", text(apply, R.id.title));
        // The gallery pick uploads at once: the stored file is keyed by the user and the F01 slot,
        // and the upload record keeps the file name.
        pickFromGallery(apply, apply.findViewById(R.id.btnGetPicture));
        assertEquals("上传成功", toast());
        assertNotNull(StandIn.store().files.get("U1001/F01"));
        assertEquals("营业执照.jpg", user().getJSONObject("uploads").getJSONObject("F01").getString("fileNames"));
        // Tapping the licence thumbnail opens the preview, whose zoom view must hold a drawable,
        // so the uploaded image has loaded.
        click(apply, R.id.imgYingYeZhizhao);
        KImagePreviewActivity preview = start(KImagePreviewActivity.class, started(KImagePreviewActivity.class));
        assertNotNull(((ImageView) preview.findViewById(R.id.zoom_view)).getDrawable());
        toContactInfo(apply);
        type(apply, R.id.txtApplierName, "张三");
        type(apply, R.id.txtApplierMobile, "13800000001");
        type(apply, R.id.txtMateName, "李四");
        type(apply, R.id.txtMateMobile, "13900000002");
        type(apply, R.id.txtTel, "无");
        // With cb1 and cb8 ticked, the saved contact carries marital_status "0" and relation_mate
        // "2".
        check(apply, R.id.cb1);
        check(apply, R.id.cb8);
        click(apply, R.id.btnNextStep);
        JSONObject contact = user().getJSONObject("contact");
        assertEquals("李四", contact.getString("mate_name"));
        assertEquals("0", contact.getString("marital_status"));
        assertEquals("2", contact.getString("relation_mate"));
        // A second Next resubmits: the step record moves to done_no "6" with the rejection reason
        // emptied, and confirming the alert closes the screen.
        click(apply, R.id.btnNextStep);
        assertEquals("资料修改完毕", alert());
        assertEquals("6", step().getString("done_no"));
        assertEquals("", step().getString("reject_info"));
        confirm();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theContactInfoIsCheckedFieldByField() {
        KApplyETongbaoActivity apply = modify();
        toContactInfo(apply);
        // Each row holds space-separated inputs and the toast expected after the following Next.
        // Inputs build on earlier rows, so each row clears one failure and reaches the next check:
        // after row six fills the landline, the applicant and the other contact still share the
        // mobile number typed in rows three and five.
        String[][] steps = {
                {"", "请填写申请人姓名"},
                {"txtApplierName=张三 txtApplierMobile=1380000", "请填写正确的申请人手机号"},
                {"txtApplierMobile=13800000001", "请填写其他联系人的姓名"},
                {"txtMateName=李四 txtMateMobile=12345", "其他联系人的手机号有误"},
                {"txtMateMobile=13800000001", "请填写固话号码,没有填无"},
                {"txtTel=无", "申请人手机号不能与其他联系人手机号相同"},
                {"txtMateMobile=13900000002 cb5", "根据您的婚姻状况请填写父母或子女联系信息"},
                {"cb8 idnumber=", "请填写身份证号码"},
        };
        for (String[] step : steps) {
            // Splitting the empty first row yields one empty input, which is skipped, so that row
            // presses Next on the untouched form.
            for (String input : step[0].split(" ")) {
                // A cbN input ticks the checkbox whose resource id has that name; getIdentifier
                // resolves the name at run time.
                if (input.startsWith("cb")) {
                    check(apply, apply.getResources().getIdentifier(input, "id", apply.getPackageName()));
                } else if (!input.isEmpty()) {
                    // The limit -1 keeps a trailing empty part, so "idnumber=" types an empty
                    // string and clears that field instead of failing on field[1].
                    String[] field = input.split("=", -1);
                    type(apply, apply.getResources().getIdentifier(field[0], "id", apply.getPackageName()), field[1]);
                }
            }
            click(apply, R.id.btnNextStep);
            assertEquals(step[1], toast());
        }
        // No row got past the checks, so no contact was saved and the screen stays open.
        assertNull(user().getJSONObject("contact"));
        assertFalse(apply.isFinishing());
    }
}
