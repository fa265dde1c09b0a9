package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

/**
 * Stand-in for WheelPicker 1.x's WheelCrossPicker (the library is not served here): the wheel of
 * AbstractWheelPicker drawn as straight rows, one under the other.
 */
public class WheelCrossPicker extends AbstractWheelPicker {

    public WheelCrossPicker(Context context) {
        super(context);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawItem(Canvas canvas, String text, float centerX, float centerY, float rows) {
        canvas.drawText(text, centerX, centerY + rows * itemHeight - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
