package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for WheelPicker 1.x's AbstractWheelPicker (the library is not served here): a View
 * showing its data strings as a wheel of five rows, the selected one in the middle. Dragging
 * moves the wheel and letting go settles it on the row nearest the middle; a tap on a row moves
 * that row to the middle. The row in the middle is always the selected one: the listener hears
 * onWheelSelected(index, data) for it when the wheel is given data or a listener and when a
 * gesture ends, and the scroll state (dragging, then idle). In a layout, data can be given as
 * wheel_data="@array/..." (no namespace). Subclasses draw the rows.
 */
public abstract class AbstractWheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    /** The callbacks of a wheel; override those needed. */
    public static class SimpleWheelChangeListener {
        public void onWheelScrollStateChanged(int state) {
        }

        public void onWheelSelected(int index, String data) {
        }
    }

    protected static final int HALF_ROWS = 2;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int itemHeight;
    private final int touchSlop;
    private List<String> data = new ArrayList<>();
    private int itemIndex;
    private float offset;
    private int state = SCROLL_STATE_IDLE;
    private float downY;
    private SimpleWheelChangeListener listener;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        int array = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "wheel_data", 0);
        if (array != 0) {
            data = Arrays.asList(getResources().getStringArray(array));
        }
    }

    public void setData(List<String> data) {
        this.data = data;
        setItemIndex(itemIndex);
        reportSelected();
    }

    public void setItemIndex(int index) {
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setOnWheelChangeListener(SimpleWheelChangeListener listener) {
        this.listener = listener;
        reportSelected();
    }

    /** Settles a wheel left between rows (after its data changed) and reports it idle. */
    public void checkScrollState() {
        if (state != SCROLL_STATE_IDLE || offset != 0) {
            settle(itemIndex - Math.round(offset / itemHeight));
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }

    private void settle(int index) {
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        offset = 0;
        invalidate();
        setState(SCROLL_STATE_IDLE);
        reportSelected();
    }

    private void reportSelected() {
        if (listener != null && !data.isEmpty()) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * (2 * HALF_ROWS + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == SCROLL_STATE_DRAGGING || Math.abs(event.getY() - downY) > touchSlop) {
                    setState(SCROLL_STATE_DRAGGING);
                    // The drag can pull the first or last row to the middle, not beyond.
                    offset = Math.max(-(data.size() - 1 - itemIndex) * itemHeight,
                            Math.min(event.getY() - downY, itemIndex * itemHeight));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (state == SCROLL_STATE_DRAGGING) {
                    settle(itemIndex - Math.round(offset / itemHeight));
                } else {
                    settle(itemIndex + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(itemIndex - Math.round(offset / itemHeight));
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        paint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        for (int i = -HALF_ROWS - 1; i <= HALF_ROWS + 1; i++) {
            int index = itemIndex + i;
            float rows = i + offset / itemHeight;
            if (index >= 0 && index < data.size() && Math.abs(rows) <= HALF_ROWS + 0.5f) {
                paint.setColor(Math.abs(rows) < 0.5f ? 0xFF222222 : 0xFF999999);
                drawItem(canvas, data.get(index), getWidth() / 2f, centerY, rows);
            }
        }
    }

    /**
     * Draws one row's text; rows is its distance from the middle in rows (negative above), and
     * paint already has its colour.
     */
    protected abstract void drawItem(Canvas canvas, String text, float centerX, float centerY, float rows);
}
