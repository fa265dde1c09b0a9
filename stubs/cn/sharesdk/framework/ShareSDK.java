package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ShareSDK (refused by the registry; README): no platform is reached. Each share is
 * recorded in {@link #shared} ("Platform {param=value, ...}") and printed, then reported complete.
 */
public class ShareSDK {
    /** What the app was asked to share, oldest first. */
    public static final List<String> shared = new ArrayList<String>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
