package com.sylelin.tic.http.bean;

/**
 * data is the address of the policy page.
 */
public class PrivacyPolicyBean extends HttpResponseBean {

    private String data;

    public String getData() {
        return data;
    }
}
