package com.sylelin.tic.http.okhttp;

import com.sylelin.tic.util.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Lazy singleton owning the shared client used by NewsRepository and WeixinAuth.
 */
public class HttpClientHolder {

    private static HttpClientHolder instance;
    private OkHttpClient client;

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
        // Nothing is logged: the calls carry the app secret, codes, passwords, tokens and cookies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Three 90000 ms (90 s) timeouts plus persistent cookies. BaseApplication's context must exist
        // before the first getInstance.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(90000L, TimeUnit.MILLISECONDS)
                .readTimeout(90000L, TimeUnit.MILLISECONDS)
                .writeTimeout(90000L, TimeUnit.MILLISECONDS)
                .cookieJar(new PersistentCookieJar(BaseApplication.getContext()));
        builder.addInterceptor(interceptor);
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
