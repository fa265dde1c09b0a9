package com.sylelin.tic.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The electronic-bill calendar for bills of half a year (六个月期): a month of
 * DraftDianHalfYearMonthDateView.
 */
public class DraftDianHalfYearCalendarView extends FrameLayout {

    public DraftDianHalfYearCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new DraftDianHalfYearMonthDateView(context, null),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
