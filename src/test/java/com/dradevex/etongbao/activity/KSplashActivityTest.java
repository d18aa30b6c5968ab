/*
 * Walks through the app's start. After a one-second wait, the splash starts the login page, or the
 * main screen when saved login data lets it log in by itself. A successful login saves the
 * password and the autologin flag in the etongbao preferences, sets the user in KBaseApplication
 * and opens the main screen, whose home figures are then printed and checked. After a logout, a
 * new splash goes straight to main as the same user. A wrong password keeps the page open and
 * leaves no user set.
 */
package com.dradevex.etongbao.activity;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.main;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: splash, login, main. Run alone it is the README's start command and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class KSplashActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void splashOpensTheLoginPageWhereTheSeedAccountLogsInAndTheNextStartLogsInByItself() {
        // Screens are built directly. The intent the splash started is only read back, and the
        // next screen is built from it.
        KSplashActivity splash = Robolectric.buildActivity(KSplashActivity.class).setup().get();
        show("splash", text(splash, R.id.title), text(splash, R.id.slogan));
        Intent next = afterSplash(splash);
        assertEquals(KLoginPageActivity.class.getName(), next.getComponent().getClassName());

        KLoginPageActivity login = Robolectric.buildActivity(KLoginPageActivity.class, next).setup().get();
        type(login, R.id.txtAccount, "13800000001");
        type(login, R.id.txtPassword, "123456");
        // The password is printed masked instead of being read from its field.
        show("login", text(login, R.id.title), text(login, R.id.txtAccount), "******");
        click(login, R.id.btnLogin);
        // A successful login starts the main screen and finishes the login page.
        assertEquals(KMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("张三烟酒店", KBaseApplication.getInstance().getUserInfoStub().getName());
        SharedPreferences shared = login.getSharedPreferences("etongbao", Activity.MODE_PRIVATE);
        // These saved values are what let the later splash log in without the login page.
        assertEquals("123456", shared.getString("password", ""));
        assertTrue(shared.getBoolean("autologin", false));

        KMainActivity main = main();
        // The home figures are read only after the looper has run this long, since they are not in
        // place when main() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        show("main/home", text(main, R.id.left_title), text(main, R.id.txtAuthorizeAmt), text(main, R.id.txtCustLevel),
                text(main, R.id.txtCashBackAmt), text(main, R.id.txtOutOfStockBubble), text(main, R.id.txtBubleWaitToPay),
                text(main, R.id.txtBubleWaitToReveive), text(main, R.id.noticecontent));
        assertEquals("35000.00", text(main, R.id.txtAuthorizeAmt));
        assertEquals("5级", text(main, R.id.txtCustLevel));
        assertEquals("3", text(main, R.id.txtOutOfStockBubble));
        assertEquals("2", text(main, R.id.txtBubleWaitToPay));
        assertEquals("1", text(main, R.id.txtBubleWaitToReveive));

        // After logout, the saved password and autologin flag let a new splash log in on its own
        // and start main with the same uuid.
        KBaseApplication.getInstance().logout();
        next = afterSplash(Robolectric.buildActivity(KSplashActivity.class).setup().get());
        assertEquals(KMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U1001", KBaseApplication.getInstance().getUserInfoStub().getUuid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsNobodyLoggedIn() {
        KLoginPageActivity login = StandIn.loginPage("13800000001", "654321");
        // The server's message shows in an alert. No screen starts, the page stays open and no
        // user is set.
        assertEquals("账号或密码错误", alert());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(KBaseApplication.getInstance().getUserInfoStub());
    }

    /** The splash waits a second, then logs in or opens the login page; returns what it started. */
    private static Intent afterSplash(KSplashActivity splash) {
        // The splash's one-second wait is run out first. Settling then lets the login or autologin
        // that follows complete before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void show(String screen, String... texts) {
        // Prints one line per screen with the texts joined by " | ", for example "login: title |
        // account | ******".
        System.out.println(screen + ": " + String.join(" | ", texts));
    }
}
