package com.sylelin.tic.http.bean;

/**
 * data is the id of the bill the uploaded picture became; the push message of its inquiry
 * names the same id.
 */
public class UploadPicBean extends HttpResponseBean {

    private String data;

    public String getData() {
        return data;
    }
}
