/*
 * Does not extend HttpResponseBean, so there is no code or msg; the field names match the answer's
 * keys, access_token included.
 */
package com.sylelin.tic.http.bean;

/**
 * WeChat's answer to the code exchange (sns/oauth2/access_token).
 */
public class WeixinLoginBean {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
