package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (refused by the registry; README): a frame holding the
 * content and, over the left four fifths of the screen, the menu. A drag to the right that starts
 * at the left edge, over any view, shows the menu; a drag to the left or a tap beside it hides it; toggle()
 * switches it.
 */
public class SlidingMenu extends FrameLayout {
    private final int touchSlop;
    private View menu;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(int layoutId) {
        addView(inflate(getContext(), layoutId, null), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        menu = inflate(getContext(), layoutId, null);
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean showing = menu.getVisibility() == VISIBLE;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (showing && downX > menu.getWidth()) {
                toggle();
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if ((!showing && downX < 3 * touchSlop && dx > touchSlop) || (showing && dx < -touchSlop)) {
                toggle();
                return true;
            }
        }
        return false;
    }

    /** The same gestures where no view under the finger takes the touch. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEvent(ev)) {
            return true;
        }
        return ev.getAction() == MotionEvent.ACTION_DOWN && (menu.getVisibility() == VISIBLE || downX < 3 * touchSlop);
    }
}
