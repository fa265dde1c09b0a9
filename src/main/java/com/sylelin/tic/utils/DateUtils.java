package com.sylelin.tic.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the visitor screens write them, "yyyy-MM-dd" (month and day may have one digit; text
 * after the date is ignored). Several screens name the same helper differently; each name is kept.
 */
public class DateUtils {

    private static final String WEEKDAYS = "日一二三四五六";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        int[] ymd = splitDate(date);
        calendar.clear();
        calendar.set(ymd[0], ymd[1] - 1, ymd[2]);
        return calendar;
    }

    public static String getToday() {
        return format("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    public static String today() {
        return getToday();
    }

    public static String getCurrentDate() {
        return getToday();
    }

    /** yyyy-MM */
    public static String getCurrentMonth() {
        return format("yyyy-MM").format(Calendar.getInstance().getTime());
    }

    /** The date months after date (before, when negative); a null date counts from today. */
    public static String addMonths(String date, int months) {
        Calendar calendar = parse(date == null ? getToday() : date);
        calendar.add(Calendar.MONTH, months);
        return format("yyyy-MM-dd").format(calendar.getTime());
    }

    public static String plusMonths(String date, int months) {
        return addMonths(date, months);
    }

    /** "星期一" ... "星期日". */
    public static String getWeekday(String date) {
        return "星期" + WEEKDAYS.charAt(parse(date).get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static String getDayOfWeek(String date) {
        return getWeekday(date);
    }

    /** {year, month, day} */
    public static int[] splitDate(String date) {
        String[] parts = date.trim().split("[- ]");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    public static int[] splitDates(String date) {
        return splitDate(date);
    }

    public static int[] parseDate(String date) {
        return splitDate(date);
    }

    /** Days from start to end: 1 from one day to the next, negative when end comes first. */
    public static int daysBetween(String start, String end) {
        long millis = parse(end).getTimeInMillis() - parse(start).getTimeInMillis();
        return (int) Math.round(millis / 86400000.0);
    }

    public static int getDaysBetween(String start, String end) {
        return daysBetween(start, end);
    }
}
