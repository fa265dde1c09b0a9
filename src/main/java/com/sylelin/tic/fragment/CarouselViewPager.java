/*
 * Auto-advance is a self-rescheduling Runnable. schedule removes any pending turn and posts a new
 * one 4 s out only while lifeCycle is 0, so setLifeCycle starts or stops it, and detaching clears
 * it. With a CarouselPagerAdapter, onDataChanged jumps into the middle rounds so there are pages
 * on both sides. dispatchDraw draws indicatorCount dots and fills the one at the current page
 * modulo the count.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to its next page every few seconds while its screen is shown
 * (setLifeCycle: 0 resumed, 1 paused, 2 destroyed) and draws one dot per item
 * (setIndicatorCount) at its bottom, the current one filled.
 */
public class CarouselViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    /**
     * Starts at 1, so nothing turns until the owner reports 0.
     */
    private int lifeCycle = 1;
    private int indicatorCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reschedules even with one page or no adapter, so turning begins by itself once
            // enough pages exist.
            schedule();
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CarouselPagerAdapter) {
            onDataChanged(((CarouselPagerAdapter<?>) adapter).getRealDataCount());
        }
    }

    /** Starts in the middle rounds, so the pages can be turned both ways. */
    void onDataChanged(int realCount) {
        // Example: with 3 items, a pager on pages 0 to 2 jumps to 3 × 500 = 1500, still item 0. A
        // pager already past the first round keeps its place.
        if (realCount > 1 && getCurrentItem() < realCount) {
            setCurrentItem(realCount * (CarouselPagerAdapter.ROUNDS / 2), false);
        }
        invalidate();
    }

    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
        schedule();
    }

    private void schedule() {
        removeCallbacks(turn);
        if (lifeCycle == 0) {
            postDelayed(turn, INTERVAL);
        }
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorCount <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density, gap = 12 * density;
        // getScrollX is added because the canvas scrolls with the pages. For 3 dots 12 dp apart,
        // the first sits 12 dp left of centre.
        float startX = getScrollX() + getWidth() / 2f - gap * (indicatorCount - 1) / 2f;
        float y = getHeight() - 8 * density;
        int current = getCurrentItem() % indicatorCount;
        for (int i = 0; i < indicatorCount; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, y, radius, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
