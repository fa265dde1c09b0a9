/*
 * Draws one month of a calendar picker and tracks a selected year, month (0-based) and day,
 * starting at today. onDraw lays the month's days into a fixed 7-column, 6-row grid offset by the
 * first day's weekday. onTouchEvent maps a tap back onto the same grid, then either turns the
 * month or selects a day. Subclasses supply the line under each day through getDraftDayCount,
 * which is called once for every day on every draw.
 */
package com.sylelin.tic.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylelin.tic.util.Global;

import java.util.Calendar;
import java.util.Locale;

/**
 * A month of the calendar: a header with the year and month between ‹ and › (tapping them turns
 * the month), the weekdays, then a cell per day with its number and, under it, what the subclass
 * tells for a bill issued that day (getDraftDayCount, shown in days); the holidays of
 * Global.getHolidayList() are marked 休. A tapped day is selected.
 * The month of getmSelMonth() counts from 0, as Calendar does.
 */
public abstract class MonthDateView extends View {
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows hold any month with Sunday first; the worst case, 31 days starting on a Saturday,
     * needs 6 + 31 = 37 cells. Keeping six rows also keeps the height the same from month to
     * month.
     */
    private static final int ROWS = 6;
    private static final int HOLIDAY = Color.rgb(0xD3, 0x2F, 0x2F);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
    }

    /** What the calendar shows under day `day` of the selected month, e.g. the bill's days. */
    public abstract String getDraftDayCount(int day);

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    private float headerHeight() {
        return 40 * density;
    }

    private float weekHeight() {
        return 28 * density;
    }

    private float cellHeight() {
        return 48 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the wanted height of header, weekday row and six rows within what the
        // parent allows.
        int height = (int) (headerHeight() + weekHeight() + ROWS * cellHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private Calendar firstOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() empties every field, so the calendar holds only the date set next.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(17 * density);
        canvas.drawText("‹", cellWidth / 2, headerHeight() * 0.65f, paint);
        canvas.drawText("›", getWidth() - cellWidth / 2, headerHeight() * 0.65f, paint);
        canvas.drawText(mSelYear + "年" + (mSelMonth + 1) + "月", getWidth() / 2f, headerHeight() * 0.65f, paint);

        paint.setTextSize(13 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKDAYS[i], cellWidth * (i + 0.5f), headerHeight() + weekHeight() * 0.7f, paint);
        }

        Calendar first = firstOfMonth();
        // DAY_OF_WEEK counts Sunday as 1, so the offset is how many empty cells come before the
        // 1st.
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        float top = headerHeight() + weekHeight();
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            // The row is cell / 7; for example, offset 3 and day 15 give cell 17, which is row 2
            // and column 3.
            float y = top + cellHeight() * (cell / 7);
            // The selection circle is drawn before the day's text, so the text lands on top of it.
            if (day == mSelDay) {
                paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
                canvas.drawCircle(cx, y + cellHeight() / 2, cellHeight() / 2 - 2 * density, paint);
            }
            // The key is a four-digit year, a two-digit month counted from 1 and a two-digit day,
            // joined by hyphens. A null holiday list means there are no holidays.
            boolean holiday = Global.getHolidayList() != null && Global.getHolidayList().contains(
                    String.format(Locale.US, "%04d-%02d-%02d", mSelYear, mSelMonth + 1, day));
            paint.setTextSize(15 * density);
            // The selected day's white text wins over the holiday colour.
            paint.setColor(day == mSelDay ? Color.WHITE : holiday ? HOLIDAY : Color.rgb(0x33, 0x33, 0x33));
            canvas.drawText(String.valueOf(day), cx, y + cellHeight() * 0.45f, paint);
            if (holiday) {
                paint.setTextSize(9 * density);
                canvas.drawText("休", cx + cellWidth * 0.3f, y + cellHeight() * 0.25f, paint);
            }
            String count = getDraftDayCount(day);
            // Days for which the subclass returns null or an empty string get no line under the
            // number.
            if (count != null && !count.isEmpty()) {
                paint.setTextSize(10 * density);
                paint.setColor(day == mSelDay ? Color.WHITE : Color.rgb(0x1E, 0x65, 0xA8));
                canvas.drawText(count + "天", cx, y + cellHeight() * 0.8f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taking ACTION_DOWN makes the view receive the rest of the gesture, and the tap is
        // handled on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float cellWidth = getWidth() / 7f;
        // In the header, only taps on the first or last column width (the arrows) turn the month;
        // taps on the middle title do nothing.
        if (event.getY() < headerHeight()) {
            if (event.getX() < cellWidth) {
                turnMonth(-1);
            } else if (event.getX() > getWidth() - cellWidth) {
                turnMonth(1);
            }
        } else if (event.getY() > headerHeight() + weekHeight()) {
            Calendar first = firstOfMonth();
            // Row times 7 plus column. For example, a tap in row 2, column 3 is cell 17; with the
            // month starting on a Wednesday (offset 3), that is day 17 - 3 + 1 = 15.
            int cell = (int) ((event.getY() - headerHeight() - weekHeight()) / cellHeight()) * 7
                    + (int) (event.getX() / cellWidth);
            int day = cell - (first.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // Taps on the empty cells before the 1st or after the last day leave the selection as
            // it is.
            if (day >= 1 && day <= first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                mSelDay = day;
                invalidate();
            }
        }
        // Every handled ACTION_UP reports a click, including taps that changed nothing.
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** One month back (-1) or on (1); the selected day stays where the new month has it. */
    public void turnMonth(int months) {
        // Starting from the 1st means adding a month never spills over from a long month.
        // Calendar.add rolls the year, so month 0 turned back by one becomes month 11 of the year
        // before.
        Calendar calendar = firstOfMonth();
        calendar.add(Calendar.MONTH, months);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        // The day is clamped to the new month's length; for example, day 31 turned into a 30-day
        // month becomes 30.
        mSelDay = Math.min(mSelDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        invalidate();
    }
}
