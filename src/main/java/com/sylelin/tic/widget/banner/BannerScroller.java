/*
 * Scroller that makes every scroll last its own set duration, 800 ms unless changed, whatever the
 * caller asks for, so a pager using it switches pages at that speed.
 */
package com.sylelin.tic.widget.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * <p>
 * describe: ViewPager 切换速度
 * <p>
 */
public class BannerScroller extends Scroller {

    /**
     * In milliseconds, as Scroller durations are.
     */
    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public BannerScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略传入的时长，使用自定义的时长
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use Scroller's default length; it gets the custom
        // duration too.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Affects only scrolls started after this call; a scroll in progress keeps its duration.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

}
