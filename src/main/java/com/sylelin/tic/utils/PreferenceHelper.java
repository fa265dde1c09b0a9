/*
 * Reads and writes typed settings in the app's default SharedPreferences through one lazily
 * created instance. That instance keeps no state of its own, because every access looks the
 * preferences up again.
 */
package com.sylelin.tic.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sylelin.tic.util.BaseApplication;

/**
 * The visitor line's settings, in the app's default preferences.
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * The application context is used, so the same file is reached from any screen or service.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after sees the value.
        prefs().edit().putString(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
