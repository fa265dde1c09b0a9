package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the addapp pickers' DatePicker (the library is not served here): a dialog with
 * year, month and day choosers kept within the range set (days follow the month's length), which
 * on OK gives the chosen date to onDatePicked as strings (year "2017", month and day two digits
 * "03").
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private final Calendar start = day(1900, 1, 1);
    private final Calendar end = day(2100, 12, 31);
    private final Calendar selected = Calendar.getInstance();
    private boolean canLoop = true;
    private boolean weightEnable;
    private int topPadding;
    private OnYearMonthDayPickListener listener;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /** Whether a chooser wraps round from its last value to its first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Kept for the library's API: the stand-in's choosers are always wheels. */
    public void setWheelModeEnable(boolean enable) {
    }

    /** Space above the choosers, in dp. */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /** Whether the three choosers share the width equally. */
    public void setWeightEnable(boolean enable) {
        weightEnable = enable;
    }

    public void setRangeStart(int year, int month, int day) {
        start.setTimeInMillis(day(year, month, day).getTimeInMillis());
    }

    public void setRangeEnd(int year, int month, int day) {
        end.setTimeInMillis(day(year, month, day).getTimeInMillis());
    }

    public void setSelectedItem(int year, int month, int day) {
        selected.setTimeInMillis(day(year, month, day).getTimeInMillis());
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(0, (int) (topPadding * activity.getResources().getDisplayMetrics().density), 0, 0);
        yearPicker = chooser(layout, "年");
        monthPicker = chooser(layout, "月");
        dayPicker = chooser(layout, "日");
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected.clear();
                selected.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                selected.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                update();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        update();
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDatePicked(String.valueOf(selected.get(Calendar.YEAR)),
                                    String.format(Locale.US, "%02d", selected.get(Calendar.MONTH) + 1),
                                    String.format(Locale.US, "%02d", selected.get(Calendar.DAY_OF_MONTH)));
                        }
                    }
                })
                .show();
    }

    private NumberPicker chooser(LinearLayout layout, String unit) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setTag(unit);
        layout.addView(picker, weightEnable
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    /** Sets each chooser's bounds for the selected year and month, then its value. */
    private void update() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        boolean firstYear = year == start.get(Calendar.YEAR);
        boolean lastYear = year == end.get(Calendar.YEAR);
        boolean firstMonth = firstYear && month == start.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && month == end.get(Calendar.MONTH) + 1;
        bound(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        bound(monthPicker, firstYear ? start.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12, month);
        bound(dayPicker, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
    }

    private void bound(NumberPicker picker, int min, int max, int value) {
        // Bounds are widened before narrowing so that min never passes max on the way.
        picker.setDisplayedValues(null);
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format(Locale.US, picker.getTag().equals("年") ? "%d" : "%02d", min + i) + picker.getTag();
        }
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        picker.setWrapSelectorWheel(canLoop);
    }
}
