/*
 * Cookie jar that saves every response cookie into one PersistentCookieStore and loads request
 * cookies from it.
 */
package com.sylelin.tic.http.okhttp;

import android.content.Context;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Cookie;
import okhttp3.CookieJar;

public class PersistentCookieJar implements CookieJar {

    private static Context context;
    private static PersistentCookieStore cookieStore;

    public PersistentCookieJar(Context cont) {
        context = cont;
        // The store is static and built only by the first jar; later jars reuse it, though each
        // replaces the static context.
        if (cookieStore == null){
            cookieStore = new PersistentCookieStore(context);
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0){
            for (Cookie item : cookies){
                cookieStore.saveCookie(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookies(url);
    }
}
