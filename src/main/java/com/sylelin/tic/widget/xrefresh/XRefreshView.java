/*
 * Wraps the first child from the layout in a vertical LinearLayout and adds a header TextView
 * above it at height 0. During a touch gesture, onInterceptTouchEvent decides whether the gesture
 * is a pull down at the top or a pull up at the bottom; onTouchEvent then grows the header or
 * starts a load. Refresh and load-more share the refreshing, loadingMore and loadComplete flags,
 * which loadMore and canPullUp check so the two don't overlap. The screen's listener is called
 * with onRefresh or onLoadMore and must answer with stopRefresh, stopLoadMore or setLoadComplete.
 * A scroll listener on the view tree also loads more when the list can't scroll any further down.
 */
package com.sylelin.tic.widget.xrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.widget.xrefresh.adapter.BaseRefreshAdapter;

/**
 * Pull-to-refresh and load-more around one list (its only child in the layout). Pulling the list
 * down from its top and letting go past the header's height refreshes; reaching the end (auto
 * load-more) or pulling up at the end loads more. The listener is told; the screen answers with
 * stopRefresh, stopLoadMore or setLoadComplete. The footer is the list adapter's (a
 * BaseRefreshAdapter's) or one set with setCustomFooterView, shown under the list while loading.
 */
public class XRefreshView extends LinearLayout {

    /**
     * These state values are shared with XRefreshViewFooter.setState.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;

    /**
     * isPullDown is true for a refresh from a pull and false for the automatic refresh. isSilence
     * is true when the list was scrolled to its end and false for a pull up.
     */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    private XRefreshViewListener listener;
    private View content;
    private final TextView header;
    private XRefreshViewFooter customFooter;
    /**
     * 50dp in pixels. It is both how far the header must be pulled to refresh and the height the
     * header stays open at while refreshing.
     */
    private final int refreshHeight;
    private final int touchSlop;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean autoRefresh;
    private boolean moveForHorizontal;
    private boolean releaseToLoadMore;
    private boolean recyclerViewPullUp = true;
    private boolean pullUpWhenLoadCompleted;
    /**
     * Defaults to 0, so the header starts closing on the next message after stopRefresh.
     */
    private int pinnedTime;
    private int scrollBackDuration = 300;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    /**
     * downX and downY mark where the gesture started and decide its direction. lastY is the
     * previous move, so the header grows by steps.
     */
    private float downX, downY, lastY;
    private boolean pullingDown, pullingUp;

    /**
     * Runs on any scroll in the window's view tree. It asks for a silent load when the list has
     * rows and can't scroll further down; loadMore's own checks stop repeated calls.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (autoLoadMore && content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                    && !content.canScrollVertically(1)) {
                loadMore(true);
            }
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.font_9));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be the first child, and it is read before the header is inserted at index
        // 0.
        content = getChildAt(0);
        if (content.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
            // the list fills what the header and a footer under it leave
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // The header starts at height 0, so it is hidden until a pull or a refresh opens it.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        if (autoRefresh) {
            // Posted so the refresh runs after attaching has finished rather than in the middle of
            // it.
            post(new Runnable() {
                @Override
                public void run() {
                    refresh(false);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener added in onAttachedToWindow, so the tree doesn't keep calling a
        // detached view.
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Updates the footer's visibility at once, because the adapter's footer shows only while
        // loading is enabled.
        showFooter(STATE_NORMAL);
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** Refreshes once as soon as the view is shown. */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
    }

    /** Lets sideways moves pass to the list (and its rows) instead of starting a pull. */
    public void setMoveForHorizontal(boolean move) {
        moveForHorizontal = move;
    }

    /** Loads more only when a pull up is let go, not as soon as it is far enough. */
    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        recyclerViewPullUp = enable;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        pullUpWhenLoadCompleted = enable;
    }

    /** How long the header stays, saying the refresh is done, before it closes. */
    public void setPinnedTime(int millis) {
        pinnedTime = millis;
    }

    public void setScrollBackDuration(int millis) {
        scrollBackDuration = millis;
    }

    public void setCustomFooterView(XRefreshViewFooter footer) {
        // Only one custom footer is kept; an earlier one is removed first.
        if (customFooter != null) {
            removeView(customFooter);
        }
        customFooter = footer;
        // Added last, so the footer sits below the list.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showFooter(STATE_NORMAL);
    }

    public void stopRefresh() {
        // A stop with no refresh running does nothing, so the header isn't closed twice.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.setText(R.string.xrefresh_refreshed);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again after the pinned time, so a refresh started in between keeps the
                // header open.
                if (!refreshing) {
                    animateHeader(0);
                }
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        showFooter(STATE_NORMAL);
    }

    /** No more to load (or, with false, there is again). */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        // Also ends any load in progress, so the footer's state reflects this call.
        loadingMore = false;
        showFooter(complete ? STATE_COMPLETE : STATE_NORMAL);
    }

    private void refresh(boolean isPullDown) {
        // Set before the listener is called, so loadMore stays blocked while the screen reloads.
        refreshing = true;
        if (loadComplete) {
            // the list starts again from its first page, so there is more to load again
            setLoadComplete(false);
        }
        header.setText(R.string.xrefresh_refreshing);
        // Animates from wherever the pull left the header to the fixed refresh height.
        animateHeader(refreshHeight);
        if (listener != null) {
            listener.onRefresh(isPullDown);
        }
    }

    private void loadMore(boolean isSilence) {
        // Only one load runs at a time, never during a refresh, and never once everything has been
        // loaded or loading is disabled.
        if (!pullLoadEnable || loadComplete || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        showFooter(STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore(isSilence);
        }
    }

    /**
     * A custom footer wins over the footer of a BaseRefreshAdapter; any other list gets no footer,
     * and showFooter then does nothing.
     */
    private XRefreshViewFooter footer() {
        if (customFooter != null) {
            return customFooter;
        }
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() instanceof BaseRefreshAdapter) {
            return ((BaseRefreshAdapter) ((RecyclerView) content).getAdapter()).getFooter();
        }
        return null;
    }

    private void showFooter(int state) {
        XRefreshViewFooter footer = footer();
        if (footer == null) {
            return;
        }
        footer.setState(state);
        // a footer under the list shows only while loading; one in the list, while loading is on
        boolean shown = footer == customFooter ? state == STATE_LOADING : pullLoadEnable;
        footer.setVisibility(shown ? VISIBLE : GONE);
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so moving the finger back above where the pull began just closes the
        // header.
        header.getLayoutParams().height = Math.max(0, height);
        header.requestLayout();
    }

    private void animateHeader(int height) {
        // Starts from the header's current height; for example, letting go at 70px with a 0 target
        // shrinks it over scrollBackDuration.
        ValueAnimator animator = ValueAnimator.ofInt(header.getLayoutParams().height, height);
        animator.setDuration(scrollBackDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private boolean canPullUp() {
        // Pulling up needs loading enabled, and either more to load or
        // enablePullUpWhenLoadCompleted. A RecyclerView also needs enableRecyclerViewPullUp.
        return pullLoadEnable && (!loadComplete || pullUpWhenLoadCompleted)
                && (recyclerViewPullUp || !(content instanceof RecyclerView));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Each new gesture starts with neither pull direction taken.
                downY = lastY = ev.getY();
                pullingDown = pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // When sideways moves are allowed, a mostly horizontal move is left to the list.
                if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                // dy is measured from the touch-down point, and a pull down starts only when the
                // list is already at its top.
                if (dy > touchSlop && pullRefreshEnable && !refreshing && !content.canScrollVertically(-1)) {
                    pullingDown = true;
                } else if (dy < -touchSlop && canPullUp() && !content.canScrollVertically(1)) {
                    pullingUp = true;
                }
                lastY = ev.getY();
                // Once a direction is taken, returning true takes the gesture from the list, and
                // the later events go to onTouchEvent.
                return pullingDown || pullingUp;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    // The header grows by half of the finger's movement; for example, a 40px move
                    // adds 20px.
                    setHeaderHeight(header.getLayoutParams().height + (int) ((ev.getY() - lastY) / 2));
                    header.setText(header.getLayoutParams().height >= refreshHeight
                            ? R.string.xrefresh_release : R.string.xrefresh_pull_down);
                } else if (pullingUp && !releaseToLoadMore && downY - ev.getY() > refreshHeight) {
                    loadMore(false);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the same way as a lift.
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    // Letting go at or past refreshHeight refreshes; a shorter pull closes the
                    // header again.
                    if (header.getLayoutParams().height >= refreshHeight) {
                        refresh(true);
                    } else {
                        animateHeader(0);
                    }
                } else if (pullingUp && downY - ev.getY() > refreshHeight) {
                    loadMore(false);
                }
                // Clears the pull, so the next gesture starts fresh in onInterceptTouchEvent.
                pullingDown = pullingUp = false;
                return true;
        }
        return pullingDown || pullingUp;
    }
}
