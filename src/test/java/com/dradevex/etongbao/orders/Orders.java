package com.dradevex.etongbao.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;

/** What the order jobs' tests share: the seed retailer's home, the screens it opens and list rows. */
final class Orders {

    /** The main screen of the logged-in seed retailer, its home tab loaded. */
    static KMainActivity home() {
        StandIn.logIn();
        return StandIn.main();
    }

    /** Clicks a view of the screen and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return StandIn.next(from, screen);
    }

    /** The row view at a position, after the list has laid its rows out. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
