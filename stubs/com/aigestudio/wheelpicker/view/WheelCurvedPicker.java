package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Stand-in for WheelPicker 1.x's WheelCurvedPicker (the library is not served here): the wheel
 * drawn as on a drum, rows closing up and flattening away from the middle.
 */
public class WheelCurvedPicker extends WheelCrossPicker {

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, String text, float centerX, float centerY, float rows) {
        double angle = rows * Math.PI / 2 / (HALF_ROWS + 1);
        float radius = (float) (itemHeight * (HALF_ROWS + 1) * 2 / Math.PI);
        float y = centerY + radius * (float) Math.sin(angle);
        canvas.save();
        canvas.scale(1, (float) Math.cos(angle), centerX, y);
        canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.restore();
    }
}
