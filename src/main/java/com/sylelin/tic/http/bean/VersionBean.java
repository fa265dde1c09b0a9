package com.sylelin.tic.http.bean;

/**
 * isLasted is "yes" when the version sent is the newest, else "no" with the newest version and
 * what it brings.
 */
public class VersionBean extends HttpResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isLasted;
        private String version;
        private String content;

        public String getIsLasted() {
            return isLasted;
        }

        public String getVersion() {
            return version;
        }

        public String getContent() {
            return content;
        }
    }
}
