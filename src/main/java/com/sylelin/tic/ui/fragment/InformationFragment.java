/*
 * Shows a news feed as a RecyclerView with a banner header, inside an XRefreshView that handles
 * pull to refresh and load more. Refreshing resets pageNumber to 0 and asks the presenter for that
 * page. Loading more asks for the current pageNumber. The presenter answers with
 * showInformationPages, which replaces the list and the banners, or with showInformation, which
 * appends a page. showEmpty and showRetry only stop the pending refresh or load more.
 */
package com.sylelin.tic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.R;
import com.sylelin.tic.http.news.NewsRepository;
import com.sylelin.tic.ui.InformationDetailActivity;
import com.sylelin.tic.ui.adapter.InformationAdapter;
import com.sylelin.tic.ui.bean.InformationBean;
import com.sylelin.tic.ui.presenter.InformationPresenter;
import com.sylelin.tic.ui.view.InformationView;
import com.sylelin.tic.utils.glide.GlideImageLoader;
import com.sylelin.tic.widget.CustomTitleView;
import com.sylelin.tic.widget.banner.Banner;
import com.sylelin.tic.widget.banner.listener.BannerClickListener;
import com.sylelin.tic.widget.xrefresh.XRefreshView;
import com.sylelin.tic.widget.xrefresh.XRefreshViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 *
 */
public class InformationFragment extends Fragment implements InformationView {
    private RecyclerView recyclerView;
    private InformationAdapter adapter;
    private XRefreshView refreshView;
    private LinearLayoutManager layoutManager;
    private View bannerView;
    private Banner banner;
    private CustomTitleView titleView;
    private InformationPresenter presenter;
    private List<InformationBean> infoList = new ArrayList<>();
    private List<InformationBean> bannerList = new ArrayList<>();

    private int initialPage = 0;
    private boolean isLoading = false;
    private int count = 0;
    /**
     * The next page to request: set to 0 by refresh and raised by each page delivered. Refresh
     * asks for 0 and becomes 1, then load more asks for 1 and becomes 2.
     */
    private int pageNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_information, container, false);
        initViews(rootView);
        presenter = new InformationPresenter(getContext(), this);
        return rootView;
    }

    private void initViews(View rootView) {
        titleView = (CustomTitleView) rootView.findViewById(R.id.title_information);
        titleView.setTitle(R.string.information);
        refreshView = (XRefreshView) rootView.findViewById(R.id.x_information);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_information);
        recyclerView.setHasFixedSize(true);
        adapter = new InformationAdapter(infoList, getContext());
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter builds the banner layout as the list header, and the banner inside it is
        // filled later by showInformationPages.
        bannerView = adapter.inflateBannerView(R.layout.layout_banner, recyclerView);
        banner = (Banner) bannerView.findViewById(R.id.banner);
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                // Banner positions index bannerList, which showInformationPages replaces with each
                // new set of banners.
                intent.putExtra("url", bannerList.get(position).getDetailurl());
                intent.putExtra("intro", bannerList.get(position).getIntro());
                intent.putExtra("bookimg", bannerList.get(position).getBookimg());
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new InformationAdapter.OnInformationClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                intent.putExtra("url", infoList.get(position).getDetailurl());
                intent.putExtra("intro", infoList.get(position).getIntro());
                intent.putExtra("bookimg", infoList.get(position).getBookimg());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.addFooter(new XRefreshViewFooter(getContext()));
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(false);
        // Auto refresh runs onRefresh when the view starts, so the first page loads without the
        // user pulling.
        refreshView.setAutoRefresh(true);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                pageNumber = 0;
                presenter.loadInformation(pageNumber);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                presenter.loadInformation(pageNumber);
            }
        });

    }

    @Override
    public void showInformationPages(List<InformationBean> informationList, List<InformationBean> banners) {
        pageNumber++;
        // Clears and refills the same list object the adapter was given, so the adapter sees the
        // new items without being handed a new list.
        infoList.clear();
        infoList.addAll(informationList);
        adapter.notifyDataChanged();
        refreshView.stopRefresh();
        bannerList = banners;
        List<String> urlList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (InformationBean infoBean : banners) {
            urlList.add(infoBean.getBookimg());
            titleList.add(infoBean.getIntro());
        }
        // Each banner's image comes from its book image and its title from its intro, in the same
        // order as bannerList, so a click position maps back to the same entry.
        banner.setImages(urlList)
                .setDelayTime(3000)
                .setTitles(titleList)
                .setBannerStyle(5)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    @Override
    public void showEmpty() {
        refreshView.stopRefresh();
    }

    @Override
    public void showInformation(List<InformationBean> informationList) {
        pageNumber++;
        // The old size is where the new items start, so only the appended range is reported as
        // inserted.
        int startIndex = infoList.size();
        infoList.addAll(informationList);
        adapter.notifyItemsInserted(startIndex, informationList.size());
        // Pages hold up to 20 items. A shorter page means there are no more pages and loading is
        // marked complete; for example, 13 items stop further loading, while 20 items allow
        // another pull.
        if (informationList.size() < 20)
            refreshView.setLoadComplete(true);
        else refreshView.stopLoadMore();
    }

    @Override
    public void showRetry() {
        refreshView.stopLoadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending news requests once the fragment is destroyed.
        NewsRepository.getInstance().cancel();
    }
}
