/*
 * Converts between pixels and density-independent (dp) or scaled (sp) units and reports screen
 * size, caching each display value in a static field on first use with -1 marking a value not yet
 * read. Once cached, a value is reused for the life of the process, whatever Context is passed
 * later.
 */
package com.sylelin.tic.util;

import android.content.Context;

public class DisplayUtil {
    /**
     * Shared by px2dip and dip2px; read from the first context given.
     */
    static float scale = -1;

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        if (scale == -1) {
            // 缩放比例
            scale = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds to nearest for positive input, e.g. 15 px at
        // density 2.0 gives 7.5 + 0.5 = 8 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        if (scale == -1) {
            scale = context.getResources().getDisplayMetrics().density;
        }
        // E.g. 10 dp at density 3.0: 30 + 0.5 = 30.5, truncated to 30 px.
        return (int) (dipValue * scale + 0.5f);
    }

    static float fontScale = -1;

    public static int px2sp(Context context, float pxValue) {
        if (fontScale == -1) {
            // scaledDensity includes the user's font size setting, so sp results differ from dp
            // ones when that setting is not the default.
            fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        if (fontScale == -1) {
            fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (spValue * fontScale + 0.5f);
    }

    private static int widthPixels = -1;

    /**
     * 获得屏幕宽度，单位px
     */
    public static int screenPxWidth(Context context) {
        if(widthPixels==-1) {
            // Assigns and returns in one step. The width is read once, so after a rotation it
            // still reports the width from the first call.
            return widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        }
        return widthPixels;
    }

    private static int heightPixels = -1;

    /**
     * 获得屏幕高度，单位px
     */
    public static int screenPxHeight(Context context) {
        if(heightPixels==-1){
            return heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        }
        return heightPixels;
    }
}
