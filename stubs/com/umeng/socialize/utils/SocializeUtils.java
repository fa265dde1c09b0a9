package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Stand-in for Umeng share (not served): shows and closes a dialog only when that is possible.
 */
public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
