package com.pgyersdk.crash;

import android.content.Context;

/**
 * Stand-in for the Pgyer crash-report SDK (not served): register only prints that the app asked
 * for crash reports; nothing is sent anywhere.
 */
public class PgyCrashManager {

    public static void register(Context context) {
        System.out.println("[pgyer] crash reports registered for " + context.getPackageName());
    }
}
