package com.dradevex.etongbao.activity.baoshangapply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the Baoshang tests share: the seed user logged in, its application in the stand-in, screens and dialogs. */
final class BaoShangScreens {

    static JSONObject user() {
        return StandIn.store().userByLogin("13800000001");
    }

    /** Logs the seed user in. */
    static void login() {
        KBaseApplication.getInstance().setUserInfoStub(user().getJSONObject("stub").toJavaObject(KUserInfoStub.class));
    }

    /** Puts the user's application at a step; returns it. */
    static JSONObject application(String doneNo, String review) {
        JSONObject app = new JSONObject();
        app.put("done_no", doneNo);
        app.put("receive_no", "BSU1001001");
        app.put("reject_info", "");
        app.put("is_credit", "false");
        app.put("review", review);
        JSONObject steps = new JSONObject();
        steps.put("3", app);
        user().put("steps", steps);
        return app;
    }

    /** The screen the activity started, created and its first requests answered. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    static void tapRow(KBaoShang_Apply_MainActivity hub, int row) {
        ((LinearLayout) hub.findViewById(R.id.container)).getChildAt(row).performClick();
        StandIn.settle();
    }

    /** The alert on screen (not a progress dialog). */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no alert shown");
    }

    static String alertText() {
        return shadowOf(alert()).getMessage().toString();
    }

    static void press(int button) {
        alert().getButton(button).performClick();
        StandIn.settle();
    }

    private BaoShangScreens() {
    }
}
