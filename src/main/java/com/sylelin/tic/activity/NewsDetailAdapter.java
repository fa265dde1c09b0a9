/*
 * Pages through the news held in Global, one WebView per item. The list is read from Global on
 * every call, so the page count follows whatever list is stored there. Pages are created on demand
 * and destroyed when the pager lets them go.
 */
package com.sylelin.tic.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylelin.tic.network.contract.News;
import com.sylelin.tic.util.Global;

import java.util.List;

/**
 * One page per item of Global.getNewsList(): the item's detail page (detailurl) in a WebView.
 */
public class NewsDetailAdapter extends PagerAdapter {

    private List<News> newsList() {
        return Global.getNewsList();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return newsList() == null ? 0 : newsList().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebView webView = new WebView(container.getContext());
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(newsList().get(position).getDetailurl());
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the pager before destroy releases the WebView's resources.
        container.removeView((View) object);
        ((WebView) object).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }
}
