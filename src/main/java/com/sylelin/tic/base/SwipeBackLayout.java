package com.sylelin.tic.base;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.sylelin.tic.R;

/**
 * Holds a SwipeBackActivity's content. A drag to the right moves the content along; let go past
 * a third of the width, it closes the activity, else the content springs back.
 */
public class SwipeBackLayout extends FrameLayout {
	private final Activity activity;
	private final int touchSlop;
	private final float edge;
	private boolean flag;
	private float downX, downY;
	private boolean swiping;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		edge = 24 * activity.getResources().getDisplayMetrics().density;
	}

	/** true: only a drag that starts at the left edge closes, so rows that swipe sideways keep theirs. */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouchEvent(ev) && swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - downX;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			swiping = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			swiping |= dx > touchSlop && dx > 2 * Math.abs(event.getY() - downY) && (!flag || downX < edge);
			if (swiping) {
				getChildAt(0).setTranslationX(Math.max(0, dx));
			}
		} else if (swiping && event.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3) {
			activity.finish();
			activity.overridePendingTransition(0, R.anim.base_slide_right_out);
		} else {
			getChildAt(0).setTranslationX(0);
		}
		return true;
	}
}
