package com.dradevex.etongbao.http;

import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;

/**
 * Where each command goes: URLS[code] on the server, and LEVELS[code], the security level that
 * BusinessEncryptUtil applies (0: plain text, as every command here is sent). URLS[123] and URLS[134]
 * are web pages; the one of 134 already carries a query.
 */
public class KHttpAddress {

    public static final String[] URLS = new String[152];
    public static final int[] LEVELS = new int[152];

    static {
        for (int code = 0; code < URLS.length; code++) {
            URLS[code] = server() + "/cmd/" + code;
        }
        URLS[123] = server() + "/page/123";
        URLS[134] = server() + "/page/134?from=app";
    }

    /** The server address: the system property etongbao.server, else the string resource server_address. */
    public static String server() {
        String server = System.getProperty("etongbao.server");
        if (server == null || server.length() == 0) {
            server = KBaseApplication.getInstance().getString(R.string.server_address);
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }
}
