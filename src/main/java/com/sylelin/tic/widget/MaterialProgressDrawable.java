/*
 * Draws a 270° arc in the accent colour inside its bounds and, while running, keeps turning it by
 * time since start, once per second. Each draw asks for the next one while running, so the
 * animation runs from start until stop without a separate timer. Alpha and colour filter go
 * straight to the one paint.
 */
package com.sylelin.tic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.sylelin.tic.R;

/**
 * A loading spinner in the style of the pull-to-refresh circle: an arc of the accent colour that
 * turns while running, drawn for the view it is made for.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {
    private static final long TURN_MS = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View parent;
    private final RectF arc = new RectF();
    private long startTime;
    private boolean running;

    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void draw(Canvas canvas) {
        // The arc is inset by the full stroke width, so the stroke, centred on the path, stays
        // inside the bounds.
        float inset = paint.getStrokeWidth();
        arc.set(getBounds());
        arc.inset(inset, inset);
        // The turn comes from elapsed time, not from frames drawn: 250 ms after start it is 250 ×
        // 360 / 1000 = 90°. When stopped it is 0.
        float turned = running ? (SystemClock.uptimeMillis() - startTime) % TURN_MS * 360f / TURN_MS : 0;
        // -90 starts the arc at the top, since drawArc counts 0° at three o'clock. A 270° sweep
        // leaves a quarter gap.
        canvas.drawArc(arc, turned - 90, 270, false, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        // invalidateSelf reaches only a view set as this drawable's callback, so the parent is
        // also redrawn directly.
        parent.invalidate();
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        // The next draw shows the arc at rest and stops asking for frames.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
