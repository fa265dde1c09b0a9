package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for waveloadingview's WaveLoadingView (the library is not served here): a round gauge
 * filled with water up to its progress value (0 to 100), with a wavy surface, its top title
 * written in its upper part and its centre title in the middle. No animation.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String topTitle = "";
    private String centerTitle = "";

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle == null ? "" : topTitle;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - 2;
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        // The fill, water and border colours are fixed in this stub; the library lets them be set
        // through attributes and setters.
        paint.setColor(0xFFE3F2FD);
        canvas.drawCircle(cx, cy, radius, paint);
        float level = cy + radius - 2 * radius * Math.max(0, Math.min(progressValue, 100)) / 100f;
        float amplitude = radius / 12;
        Path water = new Path();
        water.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            water.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * 2 * Math.PI));
        }
        water.lineTo(cx + radius, cy + radius);
        water.close();
        paint.setColor(0xFF64B5F6);
        canvas.drawPath(water, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF212121);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 3);
        canvas.drawText(topTitle, cx, cy - radius / 3, paint);
        canvas.drawText(centerTitle, cx, cy + radius / 6, paint);
    }
}
