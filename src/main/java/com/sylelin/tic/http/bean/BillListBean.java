/*
 * Holds the parsed answer for one page of bills: data wraps a page whose result lists the bills,
 * beside the paging fields that tell whether to ask for another page and which one, and the host
 * that the bills' picture paths need in front of them.
 */
package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.BillBean;

import java.util.List;

/**
 * One page of the user's bills. Picture paths are relative to host.
 */
public class BillListBean extends HttpResponseBean {

    /**
     * Stays null when the parsed answer carries no data object, and so does page inside it, so
     * both levels are checked before reading the bills.
     */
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
            private String host;
            private String userId;
            /**
             * The paging values are kept exactly as the answer gives them; nothing here ties
             * nextPage or hasNext to the size of result.
             */
            private int nextPage;
            private boolean hasNext;
            private int totalCount;
            private int totalPages;
            private List<BillBean> result;

            public String getHost() {
                return host;
            }

            public String getUserId() {
                return userId;
            }

            public int getNextPage() {
                return nextPage;
            }

            public boolean isHasNext() {
                return hasNext;
            }

            public int getTotalCount() {
                return totalCount;
            }

            public int getTotalPages() {
                return totalPages;
            }

            public List<BillBean> getResult() {
                return result;
            }
        }
    }
}
