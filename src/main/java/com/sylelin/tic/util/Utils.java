package com.sylelin.tic.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Dialogs, image files and small checks shared by the screens.
 */
public class Utils {
    private static String tag = LogUtil.makeLogTag(Utils.class);
    private static final Pattern MOBILE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    /** A message with one button, 确定. */
    public static AlertDialog createAlertDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", okListener).create();
    }

    /** A message with 确定 and 取消. */
    public static AlertDialog createAlertDialog(Activity activity, String message, DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener).create();
    }

    /** A title and a message with one button, 确定. */
    public static AlertDialog createAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", okListener).create();
    }

    /** A title and a message with 确定 and 取消, as a builder for the caller to finish. */
    public static AlertDialog.Builder createAlertDialog(Activity activity, String title, String message,
                                                        DialogInterface.OnClickListener okListener,
                                                        DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener);
    }

    /** The new-version dialog: what the version brings, 立即更新 and 以后再说. */
    public static AlertDialog createNewVersionDialog(Activity activity, String versionContent, DialogInterface.OnClickListener updateListener,
                                                 DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(versionContent)
                .setPositiveButton("立即更新", updateListener).setNegativeButton("以后再说", cancelListener).create();
    }

    public static Bitmap getBitmap(Activity activity, Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Whether the app of this package is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNum(String number) {
        return number != null && MOBILE_NUM.matcher(number).matches();
    }

    public static void saveImage2Local(Bitmap bitmap, File file) {
        saveImage2Local(bitmap, file, 90);
    }

    /** Writes the bitmap as JPEG of this quality, making the folders on the way. */
    public static void saveImage2Local(Bitmap bitmap, File file, int quality) {
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.e(tag, "saveImage2Local: " + e);
        }
    }
}
