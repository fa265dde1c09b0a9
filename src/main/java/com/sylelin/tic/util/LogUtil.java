package com.sylelin.tic.util;

import com.sylelin.tic.util.log.Log;

/**
 * Thin logging helper of the app: one tag per class, messages go through util.log.Log, which
 * BaseApplication configures (console and file).
 */
public class LogUtil {

    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.println(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.println(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.println(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.println(android.util.Log.ERROR, tag, msg);
    }
}
