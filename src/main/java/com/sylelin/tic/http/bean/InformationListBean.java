/*
 * Holds a news list response: newsRecords wraps a stamp and a list of InformationBean items, each
 * reached through plain getters and setters.
 */
package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.InformationBean;

import java.util.List;

public class InformationListBean {

    private NewsRecordsBean newsRecords;

    public NewsRecordsBean getNewsRecords() {
        return newsRecords;
    }

    public void setNewsRecords(NewsRecordsBean newsRecords) {
        this.newsRecords = newsRecords;
    }

    public static class NewsRecordsBean {

        private long stamp;
        /**
         * Null until set, so callers must check it before iterating.
         */
        private List<InformationBean> newsList;

        public long getStamp() {
            return stamp;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }

        public List<InformationBean> getNewsList() {
            return newsList;
        }

        public void setNewsList(List<InformationBean> newsList) {
            this.newsList = newsList;
        }

    }
}
