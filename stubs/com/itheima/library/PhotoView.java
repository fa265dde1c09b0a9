/*
 * Zooms and pans by changing the view's own scale and translation, with the scale kept between 1
 * and 4 and the translation limited so the scaled view still covers its bounds. Touches go to the
 * pinch and gesture detectors only after enable().
 */
package com.itheima.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the itheima PhotoView (the library is not served here): an ImageView that, once
 * enable() is called, zooms (1x to 4x) by pinching or by a double tap (2x, again back to 1x) and
 * pans while zoomed; a single tap still clicks.
 */
public class PhotoView extends ImageView {

    private boolean enabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScaleX() > 1 ? 1 : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() > 1) {
                    pan(getTranslationX() - dx * getScaleX(), getTranslationY() - dy * getScaleY());
                }
                return true;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        enabled = true;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1, Math.min(scale, 4));
        setPivotX(getWidth() / 2f);
        setPivotY(getHeight() / 2f);
        float old = getScaleX();
        // Keeps the point under the focus where it is.
        float dx = (focusX - getWidth() / 2f) * (old - scale);
        float dy = (focusY - getHeight() / 2f) * (old - scale);
        setScaleX(scale);
        setScaleY(scale);
        pan(scale == 1 ? 0 : getTranslationX() + dx, scale == 1 ? 0 : getTranslationY() + dy);
    }

    private void pan(float x, float y) {
        float maxX = getWidth() * (getScaleX() - 1) / 2;
        float maxY = getHeight() * (getScaleY() - 1) / 2;
        setTranslationX(Math.max(-maxX, Math.min(x, maxX)));
        setTranslationY(Math.max(-maxY, Math.min(y, maxY)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getScaleX() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
