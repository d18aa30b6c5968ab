/*
 * Covers the order reminder on the home. The first tap asks for the ordering password in a dialog
 * and saves it to the store's first user, then shows the order window alert. Later homes skip the
 * password and show the window directly. The window's positive button shows only once
 * cust_info.canOrder is true, and it starts the reserve screen. Each main() call builds a fresh
 * home, so the password being remembered is checked across activities.
 */
package com.dradevex.etongbao.fragment;

import static com.dradevex.etongbao.StandIn.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KTobaccoGoodsReserveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home's order reminder: the ordering password is asked for once, then the order window shows and takes
 * a customer who can order to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KETongBaoFragment1Test {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    @Test
    public void orderReminderTakesTheOrderingPasswordOnceThenShowsTheOrderWindow() {
        KMainActivity main = main();
        main.findViewById(R.id.orderRemind).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edtPwd)).setText("888888");
        password.findViewById(R.id.btn_rigth).performClick();
        // settle() delivers the server reply, after which the password dialog closes and the order
        // window is raised.
        StandIn.settle();
        assertFalse(password.isShowing());
        // The store keeps the password exactly as typed.
        assertEquals("888888", StandIn.store().users().getJSONObject(0).getString("order_password"));
        AlertDialog window = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订货提醒", shadowOf(window).getTitle().toString());
        assertEquals("本期订货时间：\n2024-05-06 08:00 至 2024-05-07 17:00", shadowOf(window).getMessage().toString());
        // Positive is hidden because canOrder is not yet set, so only the negative button can
        // close the window.
        assertEquals(View.GONE, window.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        window.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        main = main();
        // On a new home the reminder goes straight to the alert, because the password is already
        // stored.
        main.findViewById(R.id.orderRemind).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("订货提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Setting canOrder on the store's user takes effect in the home built next, which then
        // shows the positive button.
        StandIn.store().users().getJSONObject(0).getJSONObject("cust_info").put("canOrder", true);
        main = main();
        main.findViewById(R.id.orderRemind).performClick();
        StandIn.settle();
        window = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, window.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        window.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the reserve activity from the home.
        StandIn.started(main, KTobaccoGoodsReserveActivity.class);
    }
}
