/*
 * Parses a login answer: data holds the phone, the user name and the token of the user who signed
 * in, beside the shared code and msg.
 */
package com.sylelin.tic.http.bean;

/**
 * The signed-in user and the token later calls carry.
 */
public class LoginBean extends HttpResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String userName;
        /**
         * Stays null when data is absent, so read it only once code is 0.
         */
        private String token;

        public String getPhone() {
            return phone;
        }

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }
    }
}
