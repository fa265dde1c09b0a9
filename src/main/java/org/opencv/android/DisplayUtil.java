/*
 * Converts between pixels and density- or font-scaled units and reports screen size, reading the
 * display metrics once on first use and caching each value in static fields shared by all callers.
 */
package org.opencv.android;

import android.content.Context;

public class DisplayUtil {
    // -1 marks a value not yet read from the display metrics
    static float scale = -1.0F;

    /**
     * Filled from scaledDensity rather than density, so sp conversions follow the user's font size
     * setting.
     */
    static float fontScale = -1.0F;

    private static int widthPixels = -1;

    private static int heightPixels = -1;

    public static int px2dip(Context context, float pxValue) {
        if (scale == -1.0F)
            scale = (context.getResources().getDisplayMetrics()).density;
        // Adding 0.5 before the int cast rounds positive input to nearest: 10 px at density 3
        // gives 3.33 + 0.5, which becomes 3.
        return (int)((pxValue / scale) + 0.5F);
    }

    public static int dip2px(Context context, float dipValue) {
        if (scale == -1.0F)
            scale = (context.getResources().getDisplayMetrics()).density;
        return (int)((scale * dipValue) + 0.5F);
    }

    public static int px2sp(Context context, float pxValue) {
        if (fontScale == -1.0F)
            fontScale = (context.getResources().getDisplayMetrics()).scaledDensity;
        return (int)((pxValue / fontScale) + 0.5F);
    }

    public static int sp2px(Context context, float spValue) {
        if (fontScale == -1.0F)
            fontScale = (context.getResources().getDisplayMetrics()).scaledDensity;
        return (int)((fontScale * spValue) + 0.5F);
    }

    /**
     * Later calls return the first width read, whatever context they pass.
     */
    public static int screenPxWidth(Context context) {
        if (widthPixels == -1)
            widthPixels = (context.getResources().getDisplayMetrics()).widthPixels;
        return widthPixels;
    }

    public static int screenPxHeight(Context context) {
        if (heightPixels == -1)
            heightPixels = (context.getResources().getDisplayMetrics()).heightPixels;
        return heightPixels;
    }
}
