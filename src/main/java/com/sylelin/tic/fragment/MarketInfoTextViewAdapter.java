/*
 * Supplies pages for a CarouselViewPager, one for each RecommendBuyer in the given list, with each
 * page a banner that shows that buyer's content text. The base carousel adapter asks
 * getRealDataCount for the page count and instantiateRealItem for each page.
 */
package com.sylelin.tic.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.network.contract.RecommendBuyer;
import com.sylelin.tic.util.LogUtil;

import java.util.List;

public class MarketInfoTextViewAdapter extends CarouselPagerAdapter<CarouselViewPager> {
    private static final String tag = LogUtil.makeLogTag(MarketInfoTextViewAdapter.class);
    private List<RecommendBuyer> buyersList;

    public MarketInfoTextViewAdapter(CarouselViewPager viewPager, List<RecommendBuyer> buyersList) {
        super(viewPager);
        this.buyersList = buyersList;

    }

    @Override
    public int getRealDataCount() {
        // A null list counts as zero pages.
        return buyersList != null ? buyersList.size() : 0;
    }

    @Override
    public Object instantiateRealItem(ViewGroup container, int position) {
        LogUtil.d(tag, "instantiateRealItem: " + position);
        RecommendBuyer recommendBuyer = buyersList.get(position);
        View bannerView = LayoutInflater.from(container.getContext()).inflate(R.layout.market_info_recommed_buyer,  null);
        TextView textView = (TextView) bannerView.findViewById(R.id.tv_content);
        textView.setText(recommendBuyer.getContent());
        container.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return bannerView;
    }
}
