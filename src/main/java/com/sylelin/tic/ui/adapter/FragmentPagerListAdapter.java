/*
 * Gives a ViewPager one page per element of a caller-supplied fragment list, in list order. The
 * list is held by reference, and FragmentPagerAdapter calls getItem only for pages whose fragment
 * is not already in the FragmentManager.
 */
package com.sylelin.tic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentPagerListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
