// Stands in for JsBridge com.github.lzyzsd.jsbridge.BridgeWebView: a WebView that gives each loaded page
// window.WebViewJavascriptBridge.callHandler(name, data, callback), which runs the Java handler registered under
// that name on the main thread (dispatchHandler); the handler's onCallBack answer goes to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String SHIM = "if(!window.WebViewJavascriptBridge){(function(){var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + "AndroidBridge.callHandler(name,data==null?'':(typeof data==='string'?data:JSON.stringify(data)),id);},"
            + "_respond:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();}";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callHandler(final String name, final String data, final String callbackId) {
                // The library carries messages through a URL-scheme queue. Here the page calls
                // this interface instead, the call is posted to the main thread, and a reply goes
                // back through evaluateJavascript only when the page gave a callback.
                post(() -> dispatchHandler(name, data, callbackId.isEmpty() ? null : reply -> evaluateJavascript(
                        "WebViewJavascriptBridge._respond('" + callbackId + "'," + JSONObject.quote(reply) + ")", null)));
            }
        }, "AndroidBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(SHIM, null);
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void dispatchHandler(String name, String data, CallBackFunction function) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) return;
        handler.handler(data, function != null ? function : reply -> { });
    }
}
