/*
 * Keeps OkHttp cookies per host so they survive restarts. The constructor rebuilds the in-memory
 * map from preferences, saveCookie updates the map and preferences together, and getCookies
 * filters the map for one request. Both of those methods are synchronized on the store, so the map
 * is never changed while it is being read. encode and decode turn a cookie into hex text of its
 * Java-serialized OkHttpCookies wrapper and back again.
 */
package com.sylelin.tic.http.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in the preferences file "cookie_prefs" (each host lists the
 * names of its cookies; each cookie is stored as a serialized OkHttpCookies in hex), so they
 * outlive the process. An expired cookie is dropped when it is saved or read.
 */
public class PersistentCookieStore {

    private static final String PREFS = "cookie_prefs";
    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Keys starting with cookie_ hold single cookies, and every other key is a host whose
            // value is its comma-joined cookie names, so only the host keys build host maps.
            if (entry.getKey().startsWith("cookie_")) {
                continue;
            }
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (String name : TextUtils.split((String) entry.getValue(), ",")) {
                // A name whose cookie is missing or cannot be decoded is left out of the map; the
                // host's name list in preferences still holds it until the next save for that host
                // rewrites the list.
                Cookie cookie = decode(prefs.getString("cookie_" + name, null));
                if (cookie != null) {
                    hostCookies.put(name, cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        // The key joins name and domain, so cookies both named sid for example.com and
        // a.example.com are kept side by side, while a new cookie with the same name and domain
        // replaces the old one.
        String name = cookie.name() + "@" + cookie.domain();
        SharedPreferences.Editor editor = prefs.edit();
        // A cookie that arrives already expired is how a server deletes a cookie, so the stored
        // copy is removed instead of the new one being saved.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies.remove(name);
            editor.remove("cookie_" + name);
        } else {
            hostCookies.put(name, cookie);
            editor.putString("cookie_" + name, encode(cookie));
        }
        // The host's name list is rebuilt from the map on every save, which also drops names lost
        // at load; apply writes to disk in the background.
        editor.putString(url.host(), TextUtils.join(",", hostCookies.keySet())).apply();
    }

    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> valid = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            for (Cookie cookie : hostCookies.values()) {
                // Expired cookies are only skipped here and stay stored; matches checks the
                // cookie's domain, path and secure flag against the URL.
                if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    valid.add(cookie);
                }
            }
        }
        return valid;
    }

    private static String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The cookie is written through the OkHttpCookies wrapper, so that wrapper class is what
        // decode reads back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new OkHttpCookies(cookie));
        } catch (IOException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Each byte becomes two lowercase hex digits, for example byte -1 masks to 255 and
            // gives "ff", so the text is twice as long as the byte array.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Cookie decode(String hex) {
        if (hex == null) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Reads two digits per byte, the reverse of encode: "ff" parses to 255 and the cast
            // turns it back into -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return ((OkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
