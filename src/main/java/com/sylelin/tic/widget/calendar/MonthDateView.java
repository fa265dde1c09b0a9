/*
 * Draws a calendar month from a list of day entries. At the top is a weekday header; below it each
 * entry gets one cell, laid out from the weekday of the first entry's date. setAdjustDays swaps in
 * the list, using an empty list for null, and asks for both a layout and a redraw, because the row
 * count and so the height depend on the list. The height is a 30dp header plus 52dp per row.
 */
package com.sylelin.tic.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sylelin.tic.R;
import com.sylelin.tic.http.bean.CalendarBean;
import com.sylelin.tic.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of weeks (Sunday first). Each day shows its number and, when a bill due that
 * day is held over, "+N天" under it; holidays and weekends are drawn in the holiday colour.
 */
public class MonthDateView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<CalendarBean.DataBean> days = new ArrayList<>();

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdjustDays(List<CalendarBean.DataBean> days) {
        this.days = days == null ? new ArrayList<CalendarBean.DataBean>() : days;
        requestLayout();
        invalidate();
    }

    private int rows() {
        if (days.isEmpty()) {
            return 0;
        }
        // The number of week rows, rounded up. For example, a first day on a Wednesday (3) with 31
        // entries gives (3 + 31 + 6) / 7 = 5 rows.
        return (firstWeekday() + days.size() + 6) / 7;
    }

    private int firstWeekday() {
        // DAY_OF_WEEK counts Sunday as 1, so subtracting one puts Sunday in column 0, matching
        // WEEK.
        return DateUtils.parse(days.get(0).getDate()).get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (dp(30) + rows() * dp(52)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        paint.setTextSize(dp(13));
        for (int i = 0; i < 7; i++) {
            // Only the header's Sunday and Saturday columns use the holiday colour; each day
            // cell's colour comes from isHoliday alone.
            paint.setColor(getResources().getColor(i == 0 || i == 6 ? R.color.calendar_holiday : R.color.font_dark));
            canvas.drawText(WEEK[i], cell * i + cell / 2, dp(20), paint);
        }
        if (days.isEmpty()) {
            return;
        }
        int first = firstWeekday();
        for (int i = 0; i < days.size(); i++) {
            CalendarBean.DataBean day = days.get(i);
            int column = (first + i) % 7;
            // The row is (first + i) / 7; for example, first = 3 and i = 4 gives cell 7, which is
            // column 0 of row 1.
            float top = dp(30) + (first + i) / 7 * dp(52);
            float x = cell * column + cell / 2;
            paint.setTextSize(dp(16));
            paint.setColor(getResources().getColor(day.isHoliday() ? R.color.calendar_holiday : R.color.font_dark));
            // The number drawn is the entry's index plus one, so the list is read in day order
            // starting from the 1st.
            canvas.drawText(String.valueOf(i + 1), x, top + dp(22), paint);
            // Zero or negative adjust days draw nothing under the number.
            if (day.getAdjustDays() > 0) {
                paint.setTextSize(dp(11));
                paint.setColor(getResources().getColor(R.color.calendar_adjust));
                canvas.drawText("+" + day.getAdjustDays() + "天", x, top + dp(42), paint);
            }
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
