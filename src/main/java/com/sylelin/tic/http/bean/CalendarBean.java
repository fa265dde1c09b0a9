package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * Every day of one month with the days a bill due that day is held over (holidays and weekends).
 */
public class CalendarBean extends HttpResponseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** yyyy-MM-dd */
        private String date;
        private int adjustDays;
        private boolean holiday;

        public String getDate() {
            return date;
        }

        public int getAdjustDays() {
            return adjustDays;
        }

        public boolean isHoliday() {
            return holiday;
        }
    }
}
