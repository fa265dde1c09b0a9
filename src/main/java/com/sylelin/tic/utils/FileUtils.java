package com.sylelin.tic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.LinearLayout;

import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.util.BitmapUtilc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the visitor screens: decoding, turning, saving and capturing a picture, and whether a
 * file exists.
 */
public class FileUtils {

    /** Decodes the picture at path, scaled down by a power of two to about the given size. */
    public static Bitmap decodeFile(String path, int width, int height) {
        return BitmapUtilc.decodeSampledBitmapFromResource(path, width, height);
    }

    /** Turns a quarter turn clockwise. */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        return rotateBitmap(bitmap, 90);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        return BitmapUtilc.rotateBitmap(bitmap, degrees);
    }

    /** Writes the bitmap as a JPEG to the app's cache; null when that fails. */
    public static File bitmapToFile(Bitmap bitmap) {
        File file = new File(BaseApplication.getContext().getCacheDir(), "inquiry_" + System.currentTimeMillis() + ".jpeg");
        return write(bitmap, file) ? file : null;
    }

    /** Keeps a taken picture under the app's pictures folder. */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            write(bitmap, new File(dir, name));
        }
    }

    /** The view as it is drawn now. */
    public static Bitmap captureView(LinearLayout view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    private static boolean write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }
}
