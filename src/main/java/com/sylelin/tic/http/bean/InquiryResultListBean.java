/*
 * Holds one page of an inquiry's offers as data.page.result, built from the same InquiryResultBean
 * type the UI uses, with nextPage and hasNext for paging.
 */
package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.InquiryResultBean;

import java.util.List;

/**
 * One page of the offers an inquiry found.
 */
public class InquiryResultListBean extends HttpResponseBean {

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
            /**
             * Both paging values are passed through unchanged from the answer; nothing here checks
             * them against result.
             */
            private int nextPage;
            private boolean hasNext;
            private List<InquiryResultBean> result;

            public int getNextPage() {
                return nextPage;
            }

            public boolean isHasNext() {
                return hasNext;
            }

            public List<InquiryResultBean> getResult() {
                return result;
            }
        }
    }
}
