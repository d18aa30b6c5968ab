/*
 * Checks that the agreement screen, started with no extras, shows its fixed title and the
 * protocol2 string and finishes when submit is pressed.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradevex.etongbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KAgreeProtocolActivityTest {

    @Test
    public void showsTheAgreementAndClosesOnSubmit() {
        KAgreeProtocolActivity activity = Robolectric.buildActivity(KAgreeProtocolActivity.class).setup().get();
        assertEquals("协议内容", text(activity, R.id.title));
        assertEquals(activity.getString(R.string.protocol2), text(activity, R.id.content));
        activity.findViewById(R.id.submit).performClick();
        // Idling the main looper runs anything the click posted before the test checks whether the
        // screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
