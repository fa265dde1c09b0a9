/*
 * Makes an OkHttp Cookie storable with Java serialization; both fields are transient, so the
 * cookie is written field by field instead. writeObject records the original cookie's name, value,
 * expiry, domain, path and four flags, and readObject reads them back in the same order and
 * rebuilds a Cookie as modifiedCookies. getCookies prefers that rebuilt cookie, so a deserialized
 * instance answers with it while a freshly constructed one answers with the original.
 */
package com.sylelin.tic.http.okhttp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {
    private final transient Cookie originalCookies;
    private transient Cookie modifiedCookies;

    public OkHttpCookies(Cookie cookies) {
        originalCookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = originalCookies;
        if (modifiedCookies != null){
            bestCookies = modifiedCookies;
        }
        return bestCookies;
    }

    /**
     * The field order here must match readObject exactly, or stored cookies will no longer read
     * back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(originalCookies.name());
        out.writeObject(originalCookies.value());
        out.writeLong(originalCookies.expiresAt());
        out.writeObject(originalCookies.domain());
        out.writeObject(originalCookies.path());
        out.writeBoolean(originalCookies.secure());
        out.writeBoolean(originalCookies.httpOnly());
        out.writeBoolean(originalCookies.hostOnly());
        out.writeBoolean(originalCookies.persistent());
    }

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

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);

        // Host-only cookies go through hostOnlyDomain so they match only that exact host; the
        // others use domain, which also matches subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        modifiedCookies = builder.build();
    }
}
