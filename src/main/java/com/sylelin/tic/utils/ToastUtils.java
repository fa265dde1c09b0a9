/*
 * Shows a short toast from text or a string resource, always on the application context, so
 * callers need no activity.
 */
package com.sylelin.tic.utils;

import android.widget.Toast;

import com.sylelin.tic.util.BaseApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
