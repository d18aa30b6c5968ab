/*
 * Covers the account tab of the home: the update check, the QR code dialog, feedback, store
 * location upload and logout. setUp opens the home and switches to the account tab before any test
 * touches the tab's buttons. The update test changes the server's version to reach the install
 * path. The utilities test ends with a logout that clears the saved credentials and the user stub,
 * and then checks that a second logout is refused.
 */
package com.dradevex.etongbao.fragment;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.confirm;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KMyStoreLocationActivity;
import com.dradevex.etongbao.activity.KSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The account tab: app update and the account utilities. */
@RunWith(RobolectricTestRunner.class)
public class KUserCenterFragmentTest {

    /**
     * The home opened in setUp, already on the account tab.
     */
    private KMainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        StandIn.logIn();
        main = main();
        main.findViewById(R.id.tabAccount).performClick();
    }

    @Test
    public void updateSaysUpToDateForTheSameVersionAndInstallsANewerOneFromTheServer() throws Exception {
        // The server's version matches the app's, so only the up-to-date toast shows.
        click(main, R.id.btnUpdate);
        assertEquals("已经是最新版本", toast());

        // A version of "2" makes the server's version newer, which leads to the upgrade prompt.
        StandIn.store().data.getJSONObject("version").put("version", "2");
        click(main, R.id.btnUpdate);
        assertEquals("有新版本啦,是否升级?", alert());
        confirm();
        // Confirming starts the installer with the APK MIME type. The file it points to holds
        // exactly the store's "apk" text.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertEquals(StandIn.store().data.getString("apk"), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void qrCodeFeedbackStoreLocationAndLogout() {
        main.findViewById(R.id.lnmyerweima).performClick();
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(qr.isShowing());
        // A non-null bitmap shows that the QR code was drawn into the dialog.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv)).getDrawable()).getBitmap());
        qr.findViewById(R.id.close).performClick();
        assertFalse(qr.isShowing());

        // Measured as a difference, so the check doesn't depend on the count's starting value.
        int opened = FeedbackAPI.getOpenCount();
        main.findViewById(R.id.lnfadeback).performClick();
        assertEquals(opened + 1, FeedbackAPI.getOpenCount());

        main.findViewById(R.id.lnmyLocationUpload).performClick();
        // The location screen is built from the intent the home started, so it shows the address
        // from the user's data.
        KMyStoreLocationActivity location = Robolectric.buildActivity(KMyStoreLocationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("广州市天河区体育西路1号", text(location, R.id.txtMyStoreLocation));

        main.findViewById(R.id.btnLogout).performClick();
        // Logout blanks the saved password, turns autologin off, clears the user stub, starts the
        // splash screen and finishes the home.
        SharedPreferences shared = main.getSharedPreferences("etongbao", Activity.MODE_PRIVATE);
        assertEquals("", shared.getString("password", null));
        assertFalse(shared.getBoolean("autologin", true));
        assertNull(KBaseApplication.getInstance().getUserInfoStub());
        assertEquals(KSplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // With the stub now null, a second logout only shows the already-logged-out toast.
        main.findViewById(R.id.btnLogout).performClick();
        assertEquals("您已经退出了登录", toast());
    }
}
