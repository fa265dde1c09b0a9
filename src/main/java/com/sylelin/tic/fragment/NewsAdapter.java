/*
 * Feeds a list view whose first row is a carousel of headline news and whose other rows are plain
 * news items. Incoming news is split by the ishead flag into two lists. getView builds the
 * carousel row once and gives its pager adapter the same top-news list object, so later
 * setNewsList or appendNewsList calls refill that list and notify the carousel in place. Callers
 * still have to call notifyDataSetChanged on this adapter to redraw the plain rows.
 */
package com.sylelin.tic.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.network.contract.News;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.util.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Every loaded item in arrival order; appendNewsList publishes this list to Global.
     */
    private List<News> newsList;
    private List<News> topNewsList;
    private List<News> normalNewsList;
    private View news_list_top;
    /**
     * Null until getView has built row 0, so getVp_top_news can return null and getCurrentTopItem
     * needs row 0 to have been rendered first.
     */
    private CarouselViewPager vp_top_news;
    private NewsTopNewsAdapter adapter;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    public List<News> getTopNewsList() {
        return topNewsList;
    }

    public List<News> getNormalNewsList() {
        return normalNewsList;
    }

    public CarouselViewPager getVp_top_news() {
        return vp_top_news;
    }

    public int getCurrentTopItem() {
        return vp_top_news.getCurrentItem();
    }

    public void setNewsList(List<News> newsList) {
        // Once the lists exist they are cleared and refilled instead of replaced, because the
        // carousel adapter holds a reference to topNewsList and would otherwise keep the old
        // items.
        if(this.newsList != null) {
            this.newsList.clear();
            topNewsList.clear();
            normalNewsList.clear();
            this.newsList.addAll(newsList);
        } else {
            // On the first call the given list itself becomes the master list; it is not copied.
            this.newsList = newsList;
            topNewsList = new ArrayList<>();
            normalNewsList = new ArrayList<>();
        }
        for(News news : newsList) {
            if(news.getIshead() == 1) { // 顶部图片新闻
                topNewsList.add(news);
            } else { // 普通新闻
                normalNewsList.add(news);
            }
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a further page to the master list and to the split lists; before any data has been set
     * it falls back to setNewsList.
     */
    public void appendNewsList(List<News> newsList) {
        if(this.newsList == null) {
            setNewsList(newsList);
        } else {
            this.newsList.addAll(newsList);
            for (News news : newsList) {
                if (news.getIshead() == 1) { // 顶部图片新闻
                    topNewsList.add(news);
                } else { // 普通新闻
                    normalNewsList.add(news);
                }
            }
        }
        // Global gets the combined list here; setNewsList on its own does not update it.
        Global.setNewsList(this.newsList);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Before any data the count is 0. After that it is one more than the number of plain
        // items, so 5 plain items give 6 rows, with row 0 as the carousel.
        return normalNewsList == null ? 0 : normalNewsList.size() + 1; // 虚加一项为顶部图片新闻栏
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem or getItemId; callers read the split lists
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position == 0) { // 顶部图片新闻栏
            // The carousel row is inflated and wired only once and then reused, so its pager and
            // adapter survive list refreshes.
            if(news_list_top == null) {
                news_list_top = LayoutInflater.from(context).inflate(R.layout.news_list_top, parent, false);
                vp_top_news = (CarouselViewPager) news_list_top.findViewById(R.id.vp_top_news);
                adapter = new NewsTopNewsAdapter(vp_top_news, topNewsList);
                vp_top_news.setLifeCycle(0);
                vp_top_news.setAdapter(adapter);
                vp_top_news.setIndicatorCount(topNewsList.size());
            }
            return news_list_top;
        } else { // 普通新闻栏
            // Row n maps to plain item n - 1 because row 0 is the carousel.
            News news = normalNewsList.get(position - 1);
            View news_list_item = LayoutInflater.from(context).inflate(R.layout.news_list_item, parent, false);
            TextView tv_intro = (TextView) news_list_item.findViewById(R.id.tv_intro);
            tv_intro.setText(news.getIntro());
            TextView tv_date = (TextView) news_list_item.findViewById(R.id.tv_date);
            tv_date.setText(news.getCreatetime());
            ImageView iv_thumbnail = (ImageView) news_list_item.findViewById(R.id.iv_thumbnail);
            // The thumbnail is loaded only when an image path exists. It is fetched from the host
            // plus that path and cropped to 75 by 60 dp, converted to pixels.
            if(StringUtils.isNotEmpty(news.getBookimg())) {
                Picasso.with(context).load(Global.getHost() + "/" + news.getBookimg())
                        .resize(DisplayUtil.dip2px(context, 75), DisplayUtil.dip2px(context, 60)).centerCrop().into(iv_thumbnail);
            }
            return news_list_item;
        }
    }
}
