package com.sylelin.tic.http.weixin;

import com.sylelin.tic.http.bean.WeixinLoginBean;
import com.sylelin.tic.http.okhttp.HttpClientHolder;

import retrofit2.b_2;
import retrofit2.d;
import retrofit2.m;

/**
 * Lazy singleton for the Weixin OAuth token exchange. It shares the client from HttpClientHolder.
 */
public class WeixinAuth {

    private static WeixinAuth instance;
    private WeixinAuthApi api;

    private WeixinAuth() {
        initApi();
    }

    public static WeixinAuth getInstance() {
        if (instance == null) {
            instance = new WeixinAuth();
        }
        return instance;
    }

    private void initApi() {
        m retrofit = new m.a()
                .a("https://api.weixin.qq.com/")
                .a(HttpClientHolder.getInstance().getClient())
                .a(retrofit2.a.a.a.a())
                .a();
        api = retrofit.a(WeixinAuthApi.class);
    }

    /**
     * Exchanges the authorization code for an access token. grant_type is always
     * authorization_code.
     */
    public void login(String appId, String appSecret, String code, d<WeixinLoginBean> callback) {
        b_2<WeixinLoginBean> call = api.getAccessToken(appId, appSecret, code, "authorization_code");
        call.a(callback);
    }

}
