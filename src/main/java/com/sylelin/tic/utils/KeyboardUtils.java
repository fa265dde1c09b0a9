/*
 * Thin helpers used by the visitor screens. They show the soft keyboard, read the version name,
 * hand a downloaded package to the system installer, and pass network and phone checks on to
 * shared utilities.
 */
package com.sylelin.tic.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.CommonUtils;
import com.sylelin.tic.util.Utils;

import java.io.File;

/**
 * Helpers of the visitor screens: the soft keyboard, the app's version and its update, the
 * network and phone numbers.
 */
public class KeyboardUtils {

    public static void showKeyboard(EditText editText) {
        // Focus comes first, because the input method shows the keyboard for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version name rather than an exception.
            return "";
        }
    }

    /** Opens the system installer on the package at path. */
    public static void installApk(Context context, String path) {
        // The authority must match a FileProvider declared for packageName + ".fileprovider", and
        // the file must lie under one of its paths; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets it
        // open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean isNetworkAvailable() {
        // Always uses the application context, so callers need none of their own.
        return CommonUtils.isNetworkConnected(BaseApplication.getContext());
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidPhone(String phone) {
        return Utils.isMobileNum(phone);
    }
}
