/*
 * Helpers for the Baoshang tests. application replaces the logged-in user's steps with a single
 * step "3" record and returns that record, so later changes to it are seen by the app. tapRow
 * clicks a hub row by its index in the container, then settles. alert, alertText and press find
 * the newest showing alert dialog and read it or press one of its buttons.
 */
package com.dradevex.etongbao.activity.baoshangapply;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the Baoshang tests share: the seed user's application in the stand-in, the hub's rows and alerts. */
final class BaoShangScreens {

    /** Puts the user's application at a step; returns it. */
    static JSONObject application(String doneNo, String review) {
        // The steps object is replaced as a whole, so after this call only step "3" exists.
        JSONObject app = new JSONObject();
        app.put("done_no", doneNo);
        app.put("receive_no", "BSU1001001");
        app.put("reject_info", "");
        app.put("is_credit", "false");
        app.put("review", review);
        JSONObject steps = new JSONObject();
        steps.put("3", app);
        StandIn.user().put("steps", steps);
        return app;
    }

    static void tapRow(KBaoShang_Apply_MainActivity hub, int row) {
        ((LinearLayout) hub.findViewById(R.id.container)).getChildAt(row).performClick();
        StandIn.settle();
    }

    /** The alert on screen (not a progress dialog). */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog backwards; ProgressDialog is a subclass of AlertDialog and
        // is skipped so a loading dialog isn't taken for the alert.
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
        // Settling afterwards lets the button's follow-up work finish before the next assertion.
        alert().getButton(button).performClick();
        StandIn.settle();
    }

    private BaoShangScreens() {
    }
}
