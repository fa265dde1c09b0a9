/*
 * Shows a paged news list with pull-to-refresh and load-more, fetching pages over the network and
 * parsing the JSON into a NewsAdapter. Refresh resets the page counter to 0 and replaces the data,
 * while load-more requests nextPageNum and appends. Both turn load-more off once a page's size
 * does not exceed Constants.News.ROWS_PER_PAGE. The lifecycle callbacks pass states to the
 * carousel in the adapter's first row and report page views to analytics. After a successful
 * load-more while the fragment is on screen, a one-time guide highlights the list.
 */
package com.sylelin.tic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XListView;
import com.sylelin.tic.R;
import com.sylelin.tic.activity.NewsDetailActivity;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.NewsListResult;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class NewsFragment extends Fragment implements XListView.IXListViewListener {
    private static String tag = LogUtil.makeLogTag(NewsFragment.class);
    /**
     * One key is shared by the guide sequence and its items, so the guide is tracked as shown
     * under a single name.
     */
    private static final String SHOWCASE_ID = "news list sequence";
    private XListView lv_news_container;
    private NewsAdapter adapter;
    /**
     * Page index for the next fetch. It only advances after a page is accepted, so a failed
     * request retries the same page.
     */
    private int nextPageNum = 0;

    /* guide */
    private View anchor_0;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read.
     */
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        anchor_0 = view.findViewById(R.id.anchor_0);

        TextView tv_action_title = (TextView) view.findViewById(R.id.tv_action_title);
        tv_action_title.setText("资讯");

        lv_news_container = (XListView) view.findViewById(R.id.lv_news_container);
        lv_news_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 点击新闻时
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int newsPosition = position;

                // Positions 0 and 1 are passed on unchanged and logged as top news. From 2 on, the
                // position is shifted past the top-news block: with 3 top news, position 2 becomes
                // 3 and position 4 becomes 5.
                if (position > 1) {
                    newsPosition = adapter.getTopNewsList().size() + position - 2; // TopNews和NormalNews分开了，需要重新计算position
                    MobclickAgent.onEvent(getActivity(), "NewsPage_Normal");
                } else {
                    MobclickAgent.onEvent(getActivity(), "NewsPage_Top");
                }
                NewsDetailActivity.activityStart(getActivity(), newsPosition);
            }
        });
        adapter = new NewsAdapter(getActivity());
        // Pull-to-refresh, pull-to-load and auto-load are all enabled, and this fragment receives
        // onRefresh and onLoadMore.
        lv_news_container.setAdapter(adapter);
        lv_news_container.setPullRefreshEnable(true);
        lv_news_container.setPullLoadEnable(true);
        lv_news_container.setAutoLoadEnable(true);
        lv_news_container.setXListViewListener(this);
        lv_news_container.setRefreshTime(getTime());
        // Puts the list into its load-more state as soon as the view is created.
        lv_news_container.startLoadMore();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel exists only after the first row has been drawn, hence the null check;
        // resume passes 0, pause passes 1 and destroy passes 2.
        if(adapter.getVp_top_news() != null) {
            adapter.getVp_top_news().setLifeCycle(0);
        }
        // MobClick
        MobclickAgent.onResume(getActivity());
        // Page start and page end are paired across onResume and onPause, so the analytics page
        // time covers the period the page is visible.
        MobclickAgent.onPageStart("NewsPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter.getVp_top_news() != null) {
            adapter.getVp_top_news().setLifeCycle(1);
        }
        // MobClick
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("NewsPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter.getVp_top_news() != null) {
            adapter.getVp_top_news().setLifeCycle(2);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        nextPageNum = 0;
        // Always requests page 0, and the response replaces the whole list.
        NetworkHelper.fetchNewsList(nextPageNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "onRefresh: " + response);
                // Stops the refresh and load indicators before parsing, so they are reset even if
                // the parsing below throws.
                onLoad();
                Gson gson = new Gson();
                NewsListResult result = gson.fromJson(response, NewsListResult.class);
                adapter.setNewsList(result.getNewsRecords().getNewsList());
                adapter.notifyDataSetChanged();
                // A page no larger than ROWS_PER_PAGE counts as the last one, so load-more is
                // switched off. Only a larger page advances nextPageNum to 1.
                if(result.getNewsRecords().getNewsList().size() <= Constants.News.ROWS_PER_PAGE) {
                    lv_news_container.setPullLoadEnable(false);
                } else {
                    nextPageNum++;
                    lv_news_container.setPullLoadEnable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null) {
                    LogUtil.e(tag, error.getMessage());
                } else {
                    LogUtil.e(tag, "error is null.");
                }
                onLoad();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Requests the page at nextPageNum and appends it to what is already shown.
        NetworkHelper.fetchNewsList(nextPageNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(tag, "onLoadMore: " + response);
                onLoad();
                Gson gson = new Gson();
                NewsListResult result = gson.fromJson(response, NewsListResult.class);
                // An empty page means the end has been reached. A non-empty page always advances
                // the counter, and its size then decides whether more pages may be loaded.
                if(result.getNewsRecords().getNewsList().size() > 0) {
                    adapter.appendNewsList(result.getNewsRecords().getNewsList());
                    adapter.notifyDataSetChanged();
                    nextPageNum ++;
                    if(result.getNewsRecords().getNewsList().size() <= Constants.News.ROWS_PER_PAGE) {
                        lv_news_container.setPullLoadEnable(false);
                    } else {
                        lv_news_container.setPullLoadEnable(true);
                    }
                } else {
                    lv_news_container.setPullLoadEnable(false); // 取到0条新闻，说明已经到底了
                }
                // The guide is skipped when the fragment's view is gone or not on screen, because
                // it points at views in this layout.
                if(getView() == null || !getView().isShown()) {
                    return;
                }
                // Guide
                presentShowcaseSequence();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null) {
                    LogUtil.e(tag, error.getMessage());
                } else {
                    LogUtil.e(tag, "error is null.");
                }
                onLoad();
            }
        });
    }

    /**
     * Ends both the pull-refresh and load-more states and stamps the refresh time shown by the
     * list.
     */
    private void onLoad() {
        lv_news_container.stopRefresh();
        lv_news_container.stopLoadMore();
        lv_news_container.setRefreshTime(getTime());
    }

    private String getTime() {
        // Month-day and 24-hour time, each field zero-padded to two digits.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    private void presentShowcaseSequence() {
        ShowcaseConfig config = new ShowcaseConfig();
        // Each guide item waits 500 ms before it appears.
        config.setDelay(500);
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID);
        // 新闻列表演示列表项
        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });
        sequence.setConfig(config);
        // The first item highlights anchor_0 with a rectangle; singleUse with the sequence ID
        // keeps it from being shown again once it has been seen.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_news_1st)
                .setTarget(anchor_0)
                .setContentText("点击, 查看详情")
                .setDismissOnTouch(true)
                .withRectangleShape()
                .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                .singleUse(SHOWCASE_ID)
                .build()
        );
        // 新闻列表演示下拉刷新
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity(), R.layout.showcase_content_news_2nd)
                .setTarget(null)
                .setContentText("下拉刷新")
                .setDismissOnTouch(true)
                .setMaskColour(getResources().getColor(R.color.pyb_guide_background))
                .singleUse(SHOWCASE_ID)
                .build()
        );
        // The second item has no target, so it shows its pull-to-refresh text without highlighting
        // any view.
        sequence.start();
    }
}
