package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * Options of a form: key is sent back to the server, value is shown.
 */
public class KeyValueBean extends HttpResponseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String value;
        private boolean select;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
