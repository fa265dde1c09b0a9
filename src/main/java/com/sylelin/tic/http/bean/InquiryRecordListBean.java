/*
 * Holds one page of a bill's past inquiries, nested as data.page.result, with nextPage and hasNext
 * to drive loading of further pages. Each record carries its id, its date, how many institutions
 * answered, two deduct amounts and a read flag. read is the only field with a setter, so a list
 * can mark a record read in memory without another request.
 */
package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * One page of past inquiries of a bill.
 */
public class InquiryRecordListBean extends HttpResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private PageBean page;

        public PageBean getPage() {
            return page;
        }

        public static class PageBean {
            private int nextPage;
            private boolean hasNext;
            private List<ResultBean> result;

            public int getNextPage() {
                return nextPage;
            }

            public boolean isHasNext() {
                return hasNext;
            }

            public List<ResultBean> getResult() {
                return result;
            }

            /**
             * Deducts are amounts in yuan as text; empty when the inquiry found no offer.
             */
            public static class ResultBean {
                private String inquiryId;
                private String inquiryDate;
                private int orgCount;
                /**
                 * Because the deducts are text and may be empty, test them for emptiness before
                 * parsing them as numbers, since parsing "" throws NumberFormatException.
                 */
                private String nearestDeduct;
                private String lowestDeduct;
                private boolean read;

                public String getInquiryId() {
                    return inquiryId;
                }

                public String getInquiryDate() {
                    return inquiryDate;
                }

                public int getOrgCount() {
                    return orgCount;
                }

                public String getNearestDeduct() {
                    return nearestDeduct;
                }

                public String getLowestDeduct() {
                    return lowestDeduct;
                }

                public boolean isRead() {
                    return read;
                }

                /**
                 * Changes only this in-memory record; nothing here tells the server.
                 */
                public void setRead(boolean read) {
                    this.read = read;
                }
            }
        }
    }
}
