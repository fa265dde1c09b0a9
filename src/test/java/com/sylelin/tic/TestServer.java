package com.sylelin.tic;

import android.content.Context;
import android.preference.PreferenceManager;

import server.StubServer;

/**
 * The stand-in server for tests and the start: started once per test JVM on a free port of
 * 127.0.0.1, and the app's host settings pointed at it.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Points every host setting of the app at the server. */
    public static StubServer pointAppAt(Context context) {
        String url = get().url();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_host", url)
                .putString("key_host_pyb", url + "/")
                .commit();
        return server;
    }
}
