/*
 * Adds page titles to FragmentPagerListAdapter, read from titleList at the page's position. The
 * list must be at least as long as the fragment list, or getPageTitle throws
 * IndexOutOfBoundsException.
 */
package com.sylelin.tic.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sylelin.tic.ui.adapter.FragmentPagerListAdapter;

import java.util.List;

/**
 * Pages of a tab bar: fragment i under title i.
 */
public class TabAdapter extends FragmentPagerListAdapter {
    private List<String> titleList;

    public TabAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm, fragmentList);
        this.titleList = titleList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
