package com.dradevex.etongbao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;
import com.dradevex.etongbao.http.KHttpClient;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.io.UncheckedIOException;

import standin.StandInServer;
import standin.Store;

/**
 * The stand-in server for job tests. Call {@link #start()} in @Before: the first call starts the server
 * on a free port (one per test sandbox), every call points the app's server setting at it and puts
 * its state back to the seed and lets ButterKnife clicks through again (a click turns them off until a
 * runnable it posts has run, which a test ending right after a click never lets run); {@link #store()} reads or changes that state; {@link #logIn()} makes the
 * seed account the logged-in user, as the login page does. After a user step that sends requests,
 * {@link #settle()} idles the main looper until every request (and the requests its callbacks send)
 * has been answered.
 */
public final class StandIn {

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

    public static KUserInfoStub logIn() {
        KUserInfoStub user = JSON.parseObject(server.store.users().getJSONObject(0).getString("stub"), KUserInfoStub.class);
        KBaseApplication.getInstance().setUserInfoStub(user);
        return user;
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
}
