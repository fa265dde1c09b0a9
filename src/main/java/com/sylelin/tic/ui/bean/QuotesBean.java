/*
 * Holds one bank class's quote data: the day-by-day trend list, the header figures of the latest
 * day, and a selected flag changed through its setter.
 */
package com.sylelin.tic.ui.bean;

import java.util.List;

/**
 * One bank class on the quotes screen: its index in the class labels (type), its trend, the
 * header figures of the latest day and whether it is drawn.
 */
public class QuotesBean {
    /**
     * Public and without accessors, unlike the other fields, so callers read and write it
     * directly.
     */
    public int type;
    private List<TrendItemBean> trend;
    private QuotationAreaBean quotationArea;
    /**
     * Defaults to false, so a new bean is not drawn until setSelect(true) is called.
     */
    private boolean select;

    public List<TrendItemBean> getTrend() {
        return trend;
    }

    public void setTrend(List<TrendItemBean> trend) {
        this.trend = trend;
    }

    public QuotationAreaBean getQuotationArea() {
        return quotationArea;
    }

    public void setQuotationArea(QuotationAreaBean quotationArea) {
        this.quotationArea = quotationArea;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The header figures are all strings: count, max, min, up and down, each with its own getter
     * and setter.
     */
    public static class QuotationAreaBean {
        private String count;
        private String max;
        private String min;
        private String up;
        private String down;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getUp() {
            return up;
        }

        public void setUp(String up) {
            this.up = up;
        }

        public String getDown() {
            return down;
        }

        public void setDown(String down) {
            this.down = down;
        }
    }
}
