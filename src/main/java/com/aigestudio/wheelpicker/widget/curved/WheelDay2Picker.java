package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 滚轮日期选择控件
 */
public class WheelDay2Picker extends WheelCurvedPicker {
  /**
   * Shared by all instances and keyed by maxDay.
   */
  private static final HashMap<Integer, List<String>> DAYS = new HashMap<>();

  private Calendar C = Calendar.getInstance();
  private List<String> days = new ArrayList<>();
  private int day = C.get(Calendar.DAY_OF_MONTH);
  private int month = C.get(Calendar.MONTH) + 1;
  private int year = C.get(Calendar.YEAR);
  private int maxDay;

  public WheelDay2Picker(Context context) {
    super(context);
    init();
  }

  public WheelDay2Picker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    initData();
    setCurrentDay();
  }

  // 初始化日期
  private void initData() {
    C = Calendar.getInstance();
    // The list starts at the chosen day of the chosen year and month (today's until a setter
    // changes them); maxDay is the length of that month, and a later day is taken as its last.
    C.set(year, month - 1, 1);
    maxDay = C.getActualMaximum(Calendar.DAY_OF_MONTH);
    C.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
    days = new ArrayList<>();
    int tmp_month = C.get(Calendar.MONTH) + 1;    // month是从0计数的

    // Builds 365 entries, newest first, starting at the chosen day, in the form "yyyy - MM - dd".
    for (int i = 1; i <= 365; i++) {
      // Rolling DAY_OF_YEAR wraps inside the same year. From January 1 it lands on December 31 of
      // that year. The month then jumps up, for example from 1 to 12, so the year is rolled back
      // one to continue the countdown.
      if (tmp_month < C.get(Calendar.MONTH) + 1) {
        C.roll(Calendar.YEAR, -1);
      }

      tmp_month = C.get(Calendar.MONTH) + 1;      // 预备, 看看roll year之后, month是否不同了

      String tmp_month_str = tmp_month < 10 ? "0" + tmp_month : "" + tmp_month;
      int dm = C.get(Calendar.DAY_OF_MONTH);
      String dm_str = dm < 10 ? "0" + dm : "" + dm;
      days.add(C.get(Calendar.YEAR) + " - " + tmp_month_str + " - " + dm_str);

      C.roll(Calendar.DAY_OF_YEAR, -1);
    }

    DAYS.put(maxDay, days);
    super.setData(days);
  }

  @Override
  public void setData(List<String> data) {
    // The list is generated in initData, so outside data is refused.
    throw new RuntimeException("Set data will not allow here!");
  }

  /**
   * 设置当前日期
   *
   * @param day 日期
   */
  public void setCurrentDay(final int day) {
    this.day = Math.min(Math.max(day, 1), maxDay);
    initData();
    setCurrentDay();
  }

  private void setCurrentDay() {
    // Index 0 is the newest entry, the chosen day.
    setItemIndex(0);
  }


  /**
   * 设置当前月份
   *
   * @param month 月份
   */
  public void setCurrentMonth(final int month) {
    setMonth(month);
    initData();
  }

  private void setMonth(final int month) {
    // Clamped to 1..12; Calendar stores it 0-based.
    this.month = Math.min(Math.max(month, 1), 12);
    C.set(Calendar.MONTH, this.month - 1);
  }

  /**
   * 设置当前年份
   *
   * @param year 年份
   */
  public void setCurrentYear(final int year) {
    setYear(year);
    initData();
  }

  private void setYear(final int year) {
    this.year = Math.min(Math.max(year, 1), Integer.MAX_VALUE - 1);
    C.set(Calendar.YEAR, this.year);
  }

  /**
   * 设置当前年份和月份
   *
   * @param year  年份
   * @param month 月份
   */
  public void setCurrentYearAndMonth(final int year, final int month) {
    setYear(year);
    setMonth(month);
    initData();
    checkScrollState();
  }
}
