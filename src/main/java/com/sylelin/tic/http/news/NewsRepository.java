package com.sylelin.tic.http.news;

import com.sylelin.tic.http.bean.InformationListBean;
import com.sylelin.tic.http.okhttp.HttpClientHolder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.w;

import retrofit2.b_2;
import retrofit2.d;
import retrofit2.m;

/**
 * Lazy singleton holding the news API. getInstance has no locking, so first use should come from
 * one thread.
 */
public class NewsRepository {

    private static NewsRepository instance;
    private InformationApi api;
    private b_2<InformationListBean> call;
    static w jsonType = w.a("application/json; charset=utf-8");

    private NewsRepository() {
        initApi();
    }

    public static NewsRepository getInstance() {
        if (instance == null) {
            instance = new NewsRepository();
        }
        return instance;
    }

    private void initApi() {
        m retrofit = new m.a()
                .a("https://www.ticketdesk.example/app/info/")
                .a(HttpClientHolder.getInstance().getClient())
                .a(retrofit2.a.a.a.a())
                .a();
        api = retrofit.a(InformationApi.class);
    }

    /**
     * Requests page id with 20 rows per page. Only the latest call is kept for cancel.
     */
    public void loadNews(final int id, String session, final d<InformationListBean> callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("page", id);
        params.put("rowsPerPage", 20);
        call = api.getNewsList(params);
        call.a(callback);

    }

    /**
     * Cancels only the most recent loadNews call. loadNews must have run at least once first.
     */
    public void cancel() {
        call.c();
    }

}
