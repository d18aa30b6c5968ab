/*
 * Checks that the push web screen loads the url extra from its starting intent into its web view.
 * The test reads the shadow's last loaded URL and not the page content, so the local address never
 * has to answer.
 */
package com.dradevex.etongbao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dradevex.etongbao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KPushWebActivityTest {

    @Test
    public void loadsThePageGivenInTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KPushWebActivity.class)
                .putExtra("url", "http://127.0.0.1:1/notice.html");
        KPushWebActivity activity = Robolectric.buildActivity(KPushWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:1/notice.html", shadowOf(webView).getLastLoadedUrl());
    }
}
