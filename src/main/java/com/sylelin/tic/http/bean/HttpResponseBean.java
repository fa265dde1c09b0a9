package com.sylelin.tic.http.bean;

/**
 * Envelope of every HttpManager answer: code 0 is success, any other code carries its reason in
 * msg. The beans that extend it add data.
 */
public class HttpResponseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
