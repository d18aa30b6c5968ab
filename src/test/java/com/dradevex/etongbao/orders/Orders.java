package com.dradevex.etongbao.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;

import org.robolectric.Robolectric;

/** What the order jobs' tests share: the seed retailer's home, started screens, list rows and texts. */
final class Orders {

    static final String LOGIN = "13800000001";

    /** The main screen of the logged-in seed retailer, its home tab loaded. */
    static KMainActivity home() {
        StandIn.logIn();
        KMainActivity main = Robolectric.buildActivity(KMainActivity.class).setup().get();
        StandIn.settle();
        return main;
    }

    /** Clicks a view of the screen and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return started(from, screen);
    }

    /** Opens the screen the given one has just started. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** The seed retailer's record in the stand-in. */
    static JSONObject user() {
        return StandIn.store().userByLogin(LOGIN);
    }

    /** The row view at a position, after the list has laid its rows out. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
