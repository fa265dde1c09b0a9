/*
 * Builds the carousel pages for headline news. Each page shows an intro text over a full-width
 * image and opens the detail screen when tapped. It reads the same list object that NewsAdapter
 * fills, so its page count follows that list.
 */
package com.sylelin.tic.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.activity.NewsDetailActivity;
import com.sylelin.tic.network.contract.News;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsTopNewsAdapter extends CarouselPagerAdapter<CarouselViewPager> {
    private static final String tag = LogUtil.makeLogTag(NewsTopNewsAdapter.class);
    private List<News> newsList;

    public NewsTopNewsAdapter(CarouselViewPager viewPager, List<News> newsList){
        super(viewPager);
        this.newsList = newsList;
    }

    @Override
    public int getRealDataCount() {
        // A null list counts as empty, giving zero real pages.
        return newsList != null ? newsList.size() : 0;
    }

    @Override
    public Object instantiateRealItem(final ViewGroup container, final int position) {
        LogUtil.d(tag, "instantiateRealItem: " + position);

        News news = newsList.get(position);
        // The page is inflated without a parent, so its layout parameters are given explicitly
        // when it is added to the container below.
        ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.news_list_top_item, null);
        TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_intro.setText(news.getIntro());
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        // The image is cropped to the screen width and a height of 145 dp.
        Picasso.with(container.getContext()).load(Global.getHost() + "/" + news.getBookimg())
                .resize(DisplayUtil.screenPxWidth(container.getContext()), DisplayUtil.dip2px(container.getContext(), 145)).centerCrop().into(iv_image);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed on is the page's position within the top-news list.
                NewsDetailActivity.activityStart(container.getContext(), position);
            }
        });
        return view;
    }
}
