package com.sylelin.tic.http.weixin;

import com.sylelin.tic.http.bean.WeixinLoginBean;

import retrofit2.b.f;
import retrofit2.b.t;
import retrofit2.b_2;

public interface WeixinAuthApi {

    /**
     * All four arguments go out as query parameters named appid, secret, code and grant_type.
     */
    @f(a = "sns/oauth2/access_token")
    b_2<WeixinLoginBean> getAccessToken(@t(a = "appid") String appId,
                                        @t(a = "secret") String appSecret,
                                        @t(a = "code") String code,
                                        @t(a = "grant_type") String grantType);

}
