/*
 * Lazily created singleton that fetches pages of news through InformationApi and delivers the
 * results on the main thread. Its Retrofit instance shares HttpClientHolder's client and cookies,
 * parses JSON with Gson, and posts callbacks through a main-looper Handler. loadNews replaces the
 * remembered call each time, and cancel acts on that latest one.
 */
package com.sylelin.tic.http.news;

import android.os.Handler;
import android.os.Looper;

import com.sylelin.tic.http.bean.InformationListBean;
import com.sylelin.tic.http.okhttp.HttpClientHolder;
import com.sylelin.tic.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsRepository {

    private static NewsRepository instance;
    private InformationApi api;
    private Call<InformationListBean> call;
    static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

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
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceHelper.getInstance().getString("key_news_host", "https://www.ticketdesk.example/app/info/"))
                .client(HttpClientHolder.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        api = retrofit.create(InformationApi.class);
    }

    /**
     * Requests the given page with 20 rows per page. Only the latest call is kept for cancel.
     */
    public void loadNews(final int page, String session, final Callback<InformationListBean> callback) {
        // For page 3 the request carries page=3 and rowsPerPage=20 as query parameters.
        Map<String, Integer> params = new HashMap<>();
        params.put("page", page);
        params.put("rowsPerPage", 20);
        call = api.getNewsList(params);
        call.enqueue(callback);

    }

    public void cancel() {
        call.cancel();
    }

}
