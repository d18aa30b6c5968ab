package com.dradevex.etongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the credit jobs' tests share: the seed retailer, starting screens, taps, alerts and toasts. */
final class CreditScreens {

    /** The seed retailer's record in the stand-in. */
    static JSONObject user() {
        return StandIn.store().userByLogin("13800000001");
    }

    /** The seed retailer logged in, as the login screen leaves it. */
    static void login() {
        KBaseApplication.getInstance().setUserInfoStub(user().getJSONObject("stub").toJavaObject(KUserInfoStub.class));
    }

    /** The step record 114 keeps for the e-Tongbao application. */
    static JSONObject step() {
        JSONObject steps = user().getJSONObject("steps");
        return steps == null ? null : steps.getJSONObject("2");
    }

    /** The main screen after its first requests, on the given tab (R.id.tabHome or R.id.tabAccount). */
    static KMainActivity main(int tab) {
        KMainActivity main = Robolectric.buildActivity(KMainActivity.class).setup().get();
        StandIn.settle();
        click(main, tab);
        return main;
    }

    /** What the app started last (from any screen or tab); it must be a screen of that type. */
    static Intent startedByApp(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The hub, opened when the steps up to doneNo are done (step record of 114). */
    static KMyXinYongActivity hub(String doneNo) {
        JSONObject step = new JSONObject();
        step.put("done_no", doneNo);
        step.put("reject_info", "");
        JSONObject steps = new JSONObject();
        steps.put("2", step);
        user().put("steps", steps);
        return start(KMyXinYongActivity.class, new Intent(RuntimeEnvironment.getApplication(), KMyXinYongActivity.class));
    }

    /** The step screen a tile of the hub opens, when the steps up to doneNo are done. */
    static <T extends Activity> T fromHub(String doneNo, int tile, Class<T> type) {
        KMyXinYongActivity hub = hub(doneNo);
        click(hub, tile);
        return next(hub, type);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** What the given screen started last; it must be a screen of that type. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the given one started, started in its turn. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void giveBack(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StandIn.settle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        StandIn.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the alert on screen. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps a button of the alert on screen (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        StandIn.settle();
    }

    static void confirm() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a picture button, picks the gallery, and hands back a picture as the gallery would. */
    static void pickFromGallery(Activity activity, View button) throws IOException {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StandIn.settle();
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
