package com.sylelin.tic.http.bean;

/**
 * The inquiry made and the number of offers it found.
 */
public class InquiryQuickResultBean extends HttpResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inquiryId;
        private int resultCount;

        public String getInquiryId() {
            return inquiryId;
        }

        public int getResultCount() {
            return resultCount;
        }
    }
}
