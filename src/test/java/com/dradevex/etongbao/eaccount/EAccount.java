package com.dradevex.etongbao.eaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the e-account jobs' tests share: the seed e-account customer, texts, and the bank's pages. */
final class EAccount {

    static final String LOGIN = "13800002101";

    /** Logs the customer in. */
    static void login() {
        KBaseApplication.getInstance().setUserInfoStub(user().getJSONObject("stub").toJavaObject(KUserInfoStub.class));
    }

    /** The main screen after its first requests, on the home tab. */
    static KMainActivity home() {
        KMainActivity main = Robolectric.buildActivity(KMainActivity.class).setup().get();
        StandIn.settle();
        return main;
    }

    /** The screen the app started last, created and its first requests answered. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return activity;
    }

    /** The customer's record in the stand-in. */
    static JSONObject user() {
        return StandIn.store().userByLogin(LOGIN);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the latest alert's positive button. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.settle();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        StandIn.settle();
    }

    /**
     * Acts as the browser on the bank page the web view loaded: reads the page, checks it asks for the
     * given fields, posts its form with them and hands the answer to the page's bridge handler.
     */
    static void submitPage(BridgeWebView webView, String... fieldsAndValues) {
        String page = http(shadowOf(webView).getLastLoadedUrl(), null);
        StringBuilder form = new StringBuilder();
        Matcher hidden = Pattern.compile("<input type=hidden name=(\\w+) value='([^']*)'>").matcher(page);
        while (hidden.find()) {
            form.append(hidden.group(1)).append('=').append(encode(hidden.group(2))).append('&');
        }
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            assertTrue(page, page.contains("<input name=" + fieldsAndValues[i] + " "));
            form.append(fieldsAndValues[i]).append('=').append(encode(fieldsAndValues[i + 1])).append('&');
        }
        Uri uri = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        String answer = http(uri.getScheme() + "://" + uri.getAuthority() + "/page/eaccount/submit", form.toString());
        webView.dispatchHandler("nanYueCardWebInterfaceCallback", encode(answer), null);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String http(String url, String form) {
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
