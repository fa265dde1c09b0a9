/*
 * Serves a fixed fragment list to a ViewPager, one page per element. FragmentPagerAdapter keeps
 * created fragments in the FragmentManager and calls getItem only for pages it has not yet added.
 */
package com.sylelin.tic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list replaces the initial empty list by reference; a null argument makes
        // getCount throw.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
