/*
 * Declares the news list GET; every map entry becomes a query parameter, such as page and
 * rowsPerPage.
 */
package com.sylelin.tic.http.news;

import com.sylelin.tic.http.bean.InformationListBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface InformationApi {

    @GET("app/ext/newsList.action")
    Call<InformationListBean> getNewsList(@QueryMap Map<String, Integer> options);

}
