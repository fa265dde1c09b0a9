package com.sylelin.tic.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The electronic-bill calendar for bills of a whole year (一年期): a month of
 * DraftDianWholeYearMonthDateView.
 */
public class DraftDianWholeYearCalendarView extends FrameLayout {

    public DraftDianWholeYearCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new DraftDianWholeYearMonthDateView(context, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
