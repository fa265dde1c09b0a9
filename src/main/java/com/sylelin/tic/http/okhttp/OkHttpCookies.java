package com.sylelin.tic.http.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.m;

/**
 * Serializable wrapper for one cookie. Both fields are transient and are written by hand. After
 * deserialization, getCookies returns the rebuilt cookie instead of the original.
 */
public class OkHttpCookies implements Serializable {
    private final transient m originalCookies;
    private transient m modifiedCookies;

    public OkHttpCookies(m cookies) {
        originalCookies = cookies;
    }

    public m getCookies() {
        m bestCookies = originalCookies;
        if (modifiedCookies != null){
            bestCookies = modifiedCookies;
        }
        return bestCookies;
    }

    /**
     * Writes five values and then four booleans. This order must match readObject exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(originalCookies.a());
        out.writeObject(originalCookies.b());
        out.writeLong(originalCookies.d());
        out.writeObject(originalCookies.f());
        out.writeObject(originalCookies.g());
        out.writeBoolean(originalCookies.i());
        out.writeBoolean(originalCookies.h());
        out.writeBoolean(originalCookies.e());
        out.writeBoolean(originalCookies.c());
    }

    /**
     * Reads in the same order writeObject writes. Changing only one side misreads every stored
     * cookie.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();

        m.a builder = new m.a()
                .a(name)
                .b(value)
                .a(expiresAt);

        // hostOnly decides which domain setter receives domain. secure and httpOnly are applied
        // only when true.
        builder = hostOnly ? builder.d(domain) : builder.c(domain);
        builder = builder.e(path);
        builder = secure ? builder.a() : builder;
        builder = httpOnly ? builder.b() : builder;
        modifiedCookies = builder.c();
    }
}
