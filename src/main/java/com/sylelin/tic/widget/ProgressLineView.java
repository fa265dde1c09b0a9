/*
 * Draws a horizontal progress bar in two passes: first the whole view as a rounded track, then the
 * same rounded shape cut to the progress share of the width in the fill colour. setProgress clamps
 * the value and asks for a redraw.
 */
package com.sylelin.tic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylelin.tic.R;

/**
 * A rounded bar filled to progress percent.
 */
public class ProgressLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, so for example 150 draws a full bar and -5 draws no fill.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives the bar round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.progress_track));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Only the right edge moves, so the fill keeps the full height; for example, width 300 at
        // progress 40 gives a fill 120 wide.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(getResources().getColor(R.color.yellow));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
