package com.sylelin.tic.ui.bean;

/**
 * One day of a bank class's quotes: average, highest and lowest rate, how each moved ("up",
 * "down" or "flat") and how many institutions quoted. axisX is the chart position set by
 * QuotesPresenter.
 */
public class TrendItemBean {
    private String date;
    private String ave;
    private String max;
    private String min;
    private String up;
    private String down;
    private String count;
    private int axisX;

    public String getDate() {
        return date;
    }

    public String getAve() {
        return ave;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getUp() {
        return up;
    }

    public String getDown() {
        return down;
    }

    public String getCount() {
        return count;
    }

    public int getAxisX() {
        return axisX;
    }

    public void setAxisX(int axisX) {
        this.axisX = axisX;
    }
}
