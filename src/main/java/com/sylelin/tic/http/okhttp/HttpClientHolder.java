package com.sylelin.tic.http.okhttp;

import com.sylelin.tic.base.BaseApp;

import java.util.concurrent.TimeUnit;

import okhttp3.y;

/**
 * Lazy singleton owning the shared client used by NewsRepository and WeixinAuth.
 */
public class HttpClientHolder {

    private static HttpClientHolder instance;
    private y client;

    private HttpClientHolder() {
        initClient();
    }

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    private void initClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.a(HttpLoggingInterceptor.Level.BODY);
        // Three 90000 ms (90 s) timeouts plus persistent cookies. BaseApp's context must exist
        // before the first getInstance.
        y.a builder = new y.a()
                .a(90000L, TimeUnit.MILLISECONDS)
                .b(90000L, TimeUnit.MILLISECONDS)
                .c(90000L, TimeUnit.MILLISECONDS)
                .a(new PersistentCookieJar(BaseApp.getAppContext()));
        builder.a(interceptor);
        client = builder.c();
    }

    public y getClient() {
        return client;
    }
}
