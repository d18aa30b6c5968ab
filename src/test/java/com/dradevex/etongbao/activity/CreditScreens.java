package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.start;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.StandIn;

import org.robolectric.RuntimeEnvironment;

/** What the credit jobs' tests share: the application's step record, its hub and results handed back. */
final class CreditScreens {

    /** The step record 114 keeps for the e-Tongbao application. */
    static JSONObject step() {
        JSONObject steps = user().getJSONObject("steps");
        return steps == null ? null : steps.getJSONObject("2");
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

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void giveBack(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        StandIn.settle();
    }
}
