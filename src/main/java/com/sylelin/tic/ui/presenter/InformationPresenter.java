/*
 * Loads one page of news and adjusts image paths before passing the items to the view. Each item's
 * image name gets a host prefix read from preferences, with a built-in default. Page 0 is split
 * into a main list and an ad list for showInformationPages, and later pages go to showInformation.
 * On failure, page 0 shows the empty state and later pages show a retry.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;

import com.sylelin.tic.http.bean.InformationListBean;
import com.sylelin.tic.http.news.NewsRepository;
import com.sylelin.tic.ui.bean.InformationBean;
import com.sylelin.tic.ui.view.InformationView;
import com.sylelin.tic.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InformationPresenter {
    private Context context;
    private InformationView view;

    public InformationPresenter(Context context, InformationView view) {
        this.context = context;
        this.view = view;
    }

    public void loadInformation(final int page) {
        NewsRepository.getInstance().loadNews(page, "informationFragment", new Callback<InformationListBean>() {
            @Override
            public void onResponse(Call<InformationListBean> call, Response<InformationListBean> response) {
                // A missing body or missing records leaves this empty list, so the view still gets
                // a call with no items.
                List<InformationBean> information = new ArrayList<>();
                if (response.body() != null) {
                    if (response.body().getNewsRecords() != null) {
                        information = response.body().getNewsRecords().getNewsList();
                    }
                }
                String imgHost = PreferenceHelper.getInstance().getString("key_news_img_host", "https://app.news.example/");
                for (InformationBean info : information) {
                    // The host is prepended as plain text, so a host "h/" and image "a.jpg" give
                    // "h/a.jpg". The host value should end with its own separator.
                    info.setBookimg(imgHost + info.getBookimg());
                }
                // Only for page 0, items with ishead 1 move to the ad list and leave the main
                // list, both keeping their order.
                if (page == 0) {
                    List<InformationBean> adList = new ArrayList<>();
                    // An explicit iterator is used so items can be removed while scanning without
                    // a ConcurrentModificationException. This edits the list returned by the
                    // response in place, so that list must be modifiable.
                    Iterator<InformationBean> iterator = information.iterator();
                    while (iterator.hasNext()) {
                        InformationBean info = iterator.next();
                        if (info.getIshead() == 1) {
                            adList.add(info);
                            iterator.remove();
                        }
                    }
                    view.showInformationPages(information, adList);
                } else {
                    view.showInformation(information);
                }
            }

            @Override
            public void onFailure(Call<InformationListBean> call, Throwable t) {
                // The view ends the refresh or the load-more and keeps what it shows
                if (page == 0) {
                    view.showEmpty();
                } else {
                    view.showRetry();
                }
            }
        });
    }
}
