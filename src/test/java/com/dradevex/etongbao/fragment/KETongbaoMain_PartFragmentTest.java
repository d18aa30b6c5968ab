/*
 * Covers the home banner for an expired password. After the first settle the banner is visible,
 * and tapping it opens a password dialog. Each submission goes to the server, and the reply is
 * stored as xsm_code on the user stub: a wrong password keeps the dialog open for another try,
 * while the right one closes it. The banner hides only once the home is paused and resumed.
 */
package com.dradevex.etongbao.fragment;

import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home banner of an expired XinShangMeng password. */
@RunWith(RobolectricTestRunner.class)
public class KETongbaoMain_PartFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
    }

    @Test
    public void theBannerTakesTheXinShangMengPasswordUntilTheServerAcceptsIt() {
        // The controller is kept so the home can be paused and resumed at the end.
        ActivityController<KMainActivity> controller = Robolectric.buildActivity(KMainActivity.class).setup();
        KMainActivity main = controller.get();
        // settle() delivers the user's state, which makes the banner visible.
        StandIn.settle();
        View banner = main.findViewById(R.id.noticelayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("您的新商盟密码已失效，请点击重新授权", text(main, R.id.noticecontent));

        banner.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("135790");
        dialog.findViewById(R.id.btn_rigth).performClick();
        StandIn.settle();
        assertEquals("新商盟密码错误", toast());
        // A refused password leaves xsm_code at "1009" and the same dialog open, so the second try
        // reuses it.
        assertEquals("1009", KBaseApplication.getInstance().getUserInfoStub().getXsm_code());

        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("246810");
        dialog.findViewById(R.id.btn_rigth).performClick();
        StandIn.settle();
        assertEquals("设置成功！", toast());
        // Acceptance sets xsm_code to "0000" and closes the dialog.
        assertEquals("0000", KBaseApplication.getInstance().getUserInfoStub().getXsm_code());
        assertFalse(dialog.isShowing());

        // The banner is only re-checked on resume, so pause().resume() is needed before it hides.
        // The view found earlier is the one that changes.
        controller.pause().resume();
        StandIn.settle();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
