/*
 * Remembers whether tinting was enabled and only then colours the bar. Below Lollipop both calls
 * do nothing, and a resource set before enabling is ignored rather than stored.
 */
package com.sylelin.tic.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity: once enabled, the bar takes the colour resource given.
 */
public class SystemBarTintManager {
    private final Window window;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system-bar backgrounds for the later setStatusBarColor call to
            // take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(window.getContext().getResources().getColor(res));
        }
    }
}
