package com.sylelin.tic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

/**
 * The stand-in server for tests and the start: started once per test JVM on a free port of
 * 127.0.0.1, and the app's host settings pointed at it.
 */
public final class TestServer {
    private static StubServer server;
    /** OkHttp's request log (HttpLoggingInterceptor), which goes to the console off Android: kept quiet. */
    private static final Logger OKHTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");

    static {
        OKHTTP_LOG.setLevel(Level.WARNING);
    }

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

    /** Points every host setting of the app at the server, and its pushes at the app's JPush stand-in. */
    public static StubServer pointAppAt(Context context) {
        String url = get().url();
        server.push = (phone, message, extras) -> new Handler(Looper.getMainLooper())
                .post(() -> JPushInterface.deliverMessage(context, message, extras));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_host", url)
                .putString("key_host_pyb", url + "/")
                .putString("key_api_host", url + "/b/app/")
                .putString("key_news_host", url + "/b/info/")
                .putString("key_download_host", url + "/b/dl/")
                .putString("key_weixin_host", url + "/b/weixin/")
                .putString("key_web_host", url + "/")
                .putString("key_news_img_host", url + "/b/img/")
                .commit();
        return server;
    }
}
