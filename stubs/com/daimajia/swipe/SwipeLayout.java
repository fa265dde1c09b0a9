/*
 * close() here resets the surface at once, without the slide back that the library's close()
 * animates.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for daimajia's SwipeLayout (the library is not served here): a FrameLayout whose last
 * child (the surface) slides left under a finger to reveal the first child (the bottom view, e.g.
 * a delete button, placed at the right end) and stays open past half of the bottom view's width,
 * else closes. With clickToClose a tap on the open surface closes it.
 */
public class SwipeLayout extends FrameLayout {

    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private boolean dragging;
    private float downX;
    private float startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(0);
        }
    }

    private View surface() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean isOpen() {
        return surface() != null && surface().getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = surface().getTranslationX();
                dragging = false;
                return clickToClose && isOpen() && ev.getX() < getWidth() + startTranslation;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnabled && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) {
            return false;
        }
        int bottomWidth = getChildAt(0).getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (swipeEnabled && (dragging || Math.abs(ev.getX() - downX) > touchSlop)) {
                    dragging = true;
                    surface.setTranslationX(Math.max(-bottomWidth, Math.min(0, startTranslation + ev.getX() - downX)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // On release the surface jumps open or shut in one step, while the library
                    // lets it glide there.
                    surface.setTranslationX(surface.getTranslationX() < -bottomWidth / 2f ? -bottomWidth : 0);
                } else if (clickToClose && isOpen()) {
                    close();
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
