/*
 * Abstract base that passes its FragmentManager to FragmentStatePagerAdapter; subclasses supply
 * the pages and their count.
 */
package com.sylelin.tic.widget;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract  class FragmentListPageAdapter extends FragmentStatePagerAdapter {

    public FragmentListPageAdapter(FragmentManager fm) {
        super(fm);
    }
}
