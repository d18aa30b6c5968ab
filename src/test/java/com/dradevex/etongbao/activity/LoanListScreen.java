package com.dradevex.etongbao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan list on the main screen's home tab, for a user logged in through the login page, and what
 * the tests do on the screens it opens: read and fill views, answer alerts, open the screen a step
 * started.
 */
final class LoanListScreen {

    final KMainActivity main;
    private final ActivityController<KMainActivity> controller;
    private final ListView list;

    private LoanListScreen(ActivityController<KMainActivity> controller) {
        this.controller = controller;
        this.main = controller.get();
        this.list = (ListView) main.findViewById(R.id.loan_list);
    }

    /** Logs in through the login page; returns what it started. */
    static Intent login(String login) {
        KLoginPageActivity page = Robolectric.buildActivity(KLoginPageActivity.class).setup().get();
        type(page, R.id.txtAccount, login);
        type(page, R.id.txtPassword, "123456");
        click(page, R.id.btnLogin);
        return shadowOf(page).getNextStartedActivity();
    }

    static LoanListScreen open(String login) {
        ActivityController<KMainActivity> controller = Robolectric.buildActivity(KMainActivity.class, login(login)).setup();
        StandIn.settle();
        return new LoanListScreen(controller);
    }

    /** The home shows again (as when a screen it opened closes) and reloads. */
    void reload() {
        controller.pause().resume();
        StandIn.settle();
    }

    static JSONObject user(String login) {
        return StandIn.store().userByLogin(login);
    }

    static JSONObject loan(String login, int index) {
        return user(login).getJSONArray("loans").getJSONObject(index);
    }

    /** The balance the row shows. */
    String balance(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.total_balance)).getText().toString();
    }

    /** Taps a row; returns what it started, or null. */
    Intent tap(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StandIn.settle();
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        StandIn.settle();
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
    }

    /** Chooses an option of the picker dialog shown last and submits it. */
    static void pick(int option) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, ListView.class, 0).performItemClick(null, option, option);
        find(root, Button.class, 1).performClick();
        StandIn.settle();
    }

    private static <T extends View> T find(View root, Class<T> type, int index) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return type.cast(found.get(index));
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
