/*
 * Feeds a fixed list of prebuilt views to a ViewPager, attaching each page's view on instantiation
 * and detaching it on destruction.
 */
package com.sylelin.tic.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 页卡适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {

	private List<View> pages;

	public ViewListPagerAdapter(List<View> pages) {
		this.pages = pages;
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
		// The view doubles as the page key, matched by identity in isViewFromObject.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
