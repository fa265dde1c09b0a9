/*
 * Lazily created singleton that exchanges an authorization code for an access token through
 * WeixinAuthApi, sharing HttpClientHolder's client and parsing replies with Gson.
 */
package com.sylelin.tic.http.weixin;

import com.sylelin.tic.http.bean.WeixinLoginBean;
import com.sylelin.tic.http.okhttp.HttpClientHolder;

import com.sylelin.tic.utils.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
        // No callback executor is set, so Retrofit's platform default decides which thread runs
        // the callback.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceHelper.getInstance().getString("key_weixin_host", "https://api.weixin.qq.com/"))
                .client(HttpClientHolder.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(WeixinAuthApi.class);
    }

    public void login(String appId, String appSecret, String code, Callback<WeixinLoginBean> callback) {
        // Always sends grant_type authorization_code; appSecret goes out as a query parameter
        // alongside appId and code.
        Call<WeixinLoginBean> call = api.getAccessToken(appId, appSecret, code, "authorization_code");
        call.enqueue(callback);
    }

}
