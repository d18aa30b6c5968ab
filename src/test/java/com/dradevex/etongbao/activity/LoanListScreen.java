package com.dradevex.etongbao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan list on the main screen's home tab, for a user logged in through the login page, and the
 * picker dialog of the screens it opens.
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
        return shadowOf(StandIn.loginPage(login, "123456")).getNextStartedActivity();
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

    static JSONObject loan(String login, int index) {
        return StandIn.user(login).getJSONArray("loans").getJSONObject(index);
    }

    /** The balance the row shows. */
    String balance(int position) {
        return StandIn.text(list.getAdapter().getView(position, null, list), R.id.total_balance);
    }

    /** Taps a row; returns what it started, or null. */
    Intent tap(int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StandIn.settle();
        return shadowOf(main).getNextStartedActivity();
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
}
