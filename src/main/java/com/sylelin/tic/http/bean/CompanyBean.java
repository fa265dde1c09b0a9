/*
 * Carries one institution's profile as plain text fields plus a list of picture paths, inside the
 * shared code and msg envelope; a caller builds each picture's full address from host and one
 * entry of pictures.
 */
package com.sylelin.tic.http.bean;

import java.util.List;

/**
 * One institution's profile; pictures are paths relative to host.
 */
public class CompanyBean extends HttpResponseBean {

    /**
     * Left null when the parsed answer has no data object, so check it before reading any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orgName;
        private String corporation;
        private String phone;
        private String address;
        private String intro;
        private String business;
        private String host;
        /**
         * Each entry is a path only and cannot be shown until host is joined in front of it.
         */
        private List<String> pictures;

        public String getOrgName() {
            return orgName;
        }

        public String getCorporation() {
            return corporation;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getIntro() {
            return intro;
        }

        public String getBusiness() {
            return business;
        }

        public String getHost() {
            return host;
        }

        public List<String> getPictures() {
            return pictures;
        }
    }
}
