package com.sylelin.tic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Ends each test only once the server has answered everything and pushed what it owes, for
     * 200 ms on end (at most 10 s), so that no late answer reaches the next test's main looper.
     */
    public static TestRule quiet() {
        return new ExternalResource() {
            @Override
            protected void after() {
                // counted in steps of 10 ms: the sandbox's clocks don't move by themselves
                for (int step = 0, quiet = 0; server != null && quiet < 20 && step < 1000; step++) {
                    quiet = server.busy.get() > 0 ? 0 : quiet + 1;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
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

    /** Runs ask and answers the SMS code the server's log then shows for the phone. */
    public static String smsCode(String phone, Runnable ask) throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        Pattern sms = Pattern.compile("sms code for " + phone + ": (\\d+)");
        try {
            ask.run();
            Tickets.await(() -> sms.matcher(log.toString()).find());
        } finally {
            System.setOut(out);
        }
        Matcher sent = sms.matcher(log.toString());
        sent.find();
        return sent.group(1);
    }
}
