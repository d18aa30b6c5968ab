package com.dradevex.etongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.activity.KLoginPageActivity;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpClient;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.Store;

/**
 * The stand-in server for job tests, and the steps they take on the app's screens. Call {@link #start()} in
 * @Before: the first call starts the server on a free port (one per test sandbox), every call points the app's
 * server setting at it, puts its state back to the seed and lets ButterKnife clicks through again (a click
 * turns them off until a runnable it posts has run, which a test ending right after a click never lets run);
 * {@link #store()} reads or changes that state; {@link #logIn()} makes the seed account the logged-in user, as
 * the login page does. After a user step that sends requests, {@link #settle()} idles the main looper until
 * every request (and the requests its callbacks send) has been answered.
 */
public final class StandIn {

    /** The seed retailer's login. */
    private static final String SEED = "13800000001";

    private static StandInServer server;

    public static StandInServer start() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("etongbao.server", server.address());
        server.store.reset();
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    public static Store store() {
        return server.store;
    }

    /** A user's record in the stand-in. */
    public static JSONObject user(String login) {
        return server.store.userByLogin(login);
    }

    /** The seed retailer's record in the stand-in. */
    public static JSONObject user() {
        return user(SEED);
    }

    public static KUserInfoStub logIn() {
        return logIn(SEED);
    }

    /** Makes the user the logged-in one, as the login page does. */
    public static KUserInfoStub logIn(String login) {
        KUserInfoStub user = user(login).getJSONObject("stub").toJavaObject(KUserInfoStub.class);
        KBaseApplication.getInstance().setUserInfoStub(user);
        return user;
    }

    /** Logs in on the login page with the account and password; returns the page. */
    public static KLoginPageActivity loginPage(String login, String password) {
        KLoginPageActivity page = Robolectric.buildActivity(KLoginPageActivity.class).setup().get();
        type(page, R.id.txtAccount, login);
        type(page, R.id.txtPassword, password);
        click(page, R.id.btnLogin);
        return page;
    }

    /** The main screen after its first requests, on the home tab. */
    public static KMainActivity main() {
        KMainActivity main = Robolectric.buildActivity(KMainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The main screen after its first requests, on the given tab (R.id.tabHome or R.id.tabAccount). */
    public static KMainActivity main(int tab) {
        KMainActivity main = main();
        click(main, tab);
        return main;
    }

    public static void settle() {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (KHttpClient.inFlight() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("requests still running: " + KHttpClient.inFlight());
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen created with the intent, its first requests answered. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** What the given screen started last; it must be a screen of that type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What the app started last (from any screen or tab); it must be a screen of that type. */
    public static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the given one started, started in its turn. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** The screen the app started last, started in its turn. */
    public static <T extends Activity> T next(Class<T> type) {
        return start(type, started(type));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest alert. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps a button of the latest alert (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    public static void confirm() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Taps a picture button, picks the gallery, and hands back a picture as the gallery would. */
    public static void pickFromGallery(Activity activity, View button) throws IOException {
        button.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** What a web page does: a GET, or a form POST when a body is given; returns the answer text. */
    public static String http(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
