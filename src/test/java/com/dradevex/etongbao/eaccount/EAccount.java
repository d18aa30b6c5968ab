package com.dradevex.etongbao.eaccount;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.StandIn;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the e-account jobs' tests share: the seed e-account customer and the bank's pages. */
final class EAccount {

    static final String LOGIN = "13800002101";

    static void login() {
        StandIn.logIn(LOGIN);
    }

    /** The customer's record in the stand-in. */
    static JSONObject user() {
        return StandIn.user(LOGIN);
    }

    /**
     * Acts as the browser on the bank page the web view loaded: reads the page, checks it asks for the
     * given fields, posts its form with them and hands the answer to the page's bridge handler.
     */
    static void submitPage(BridgeWebView webView, String... fieldsAndValues) {
        String page = StandIn.http(shadowOf(webView).getLastLoadedUrl(), null);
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
        String answer = StandIn.http(uri.getScheme() + "://" + uri.getAuthority() + "/page/eaccount/submit", form.toString());
        webView.dispatchHandler("nanYueCardWebInterfaceCallback", encode(answer), null);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
