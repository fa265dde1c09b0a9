/*
 * Extends TextView so that, after the normal text draw, onDraw works out how many line-height rows
 * to step through from the top compound padding.
 */
package com.sylelin.tic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PaperTextView extends TextView {
    private int testColor;
    private float margin;
    private Paint linePaint = new Paint();

    public PaperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int lineHeight = getLineHeight();
        int count = getLineCount();
        int space = getHeight();
        // A height of 100 with a line height of 30 gives 100/30 + 1 = 4, so a partly visible
        // bottom row also counts.
        int needLine = (space / lineHeight) + 1;
        if (count < needLine) count = needLine;

        int top = getCompoundPaddingTop();
        for (int i = 0; i < (count); i++, top += (lineHeight)) {
        }
    }
}
