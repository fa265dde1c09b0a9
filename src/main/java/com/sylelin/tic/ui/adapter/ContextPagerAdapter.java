/*
 * Feeds a fixed list of prebuilt views to a ViewPager, adding a page's view when it is
 * instantiated and removing it when it is destroyed.
 */
package com.sylelin.tic.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Viewpager页卡适配器 获取上下文
 */
public class ContextPagerAdapter extends PagerAdapter {

	private List<View> pages;

	private Context context;

	private int startPosition;

	public ContextPagerAdapter(Context context, List<View> pages, int startPosition) {
		this.context = context;
		this.pages = pages;
		this.startPosition = startPosition;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		// A null list yields no pages.
		return (pages != null) ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
