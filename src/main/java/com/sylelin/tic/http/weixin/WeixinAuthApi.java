/*
 * Declares the token-exchange GET; the four arguments map in order to the appid, secret, code and
 * grant_type query parameters.
 */
package com.sylelin.tic.http.weixin;

import com.sylelin.tic.http.bean.WeixinLoginBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeixinAuthApi {

    @GET("sns/oauth2/access_token")
    Call<WeixinLoginBean> getAccessToken(@Query("appid") String appId,
                                        @Query("secret") String appSecret,
                                        @Query("code") String code,
                                        @Query("grant_type") String grantType);

}
