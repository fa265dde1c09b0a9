package com.sylelin.tic.http.news;

import com.sylelin.tic.http.bean.InformationListBean;

import java.util.Map;

import retrofit2.b.f;
import retrofit2.b.u;
import retrofit2.b_2;

public interface InformationApi {

    /**
     * NewsRepository passes page and rowsPerPage through options.
     */
    @f(a = "app/ext/newsList.action")
    b_2<InformationListBean> getNewsList(@u Map<String, Integer> options);

}
