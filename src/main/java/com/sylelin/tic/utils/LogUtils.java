package com.sylelin.tic.utils;

import android.util.Log;

/**
 * Logging of the visitor line under one tag.
 */
public class LogUtils {

    private static final String TAG = "tic";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
