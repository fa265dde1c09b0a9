package com.sylelin.tic.http.bean;

/**
 * The account made (or whose password was reset) and a token for finishing the registration.
 */
public class RegisterBean extends HttpResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userName;
        private String token;

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }
    }
}
