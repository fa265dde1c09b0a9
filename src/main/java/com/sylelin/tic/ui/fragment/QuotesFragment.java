package com.sylelin.tic.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.adapter.FragmentListPagerAdapter;
import com.sylelin.tic.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QuotesFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private QuotesPagerFragment bigTicketFragment;
    private QuotesPagerFragment smallTicketFragment;
    private QuotesPagerFragment paperTicketFragment;

    private int currentTab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quotes, container, false);
        setupViews();

        return rootView;
    }

    private void setupViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_quotes);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_quotes);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.big_ticket));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.small_ticket));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pager_ticket));

        tabLayout.setOnTabSelectedListener(this);

        bigTicketFragment = new QuotesPagerFragment();
        Bundle bigTicketArgs = new Bundle();
        bigTicketArgs.putString("tag", "lelectronic");
        bigTicketFragment.setArguments(bigTicketArgs);

        smallTicketFragment = new QuotesPagerFragment();
        Bundle smallTicketArgs = new Bundle();
        smallTicketArgs.putString("tag", "selectronic");
        smallTicketFragment.setArguments(smallTicketArgs);

        paperTicketFragment = new QuotesPagerFragment();
        Bundle paperTicketArgs = new Bundle();
        paperTicketArgs.putString("tag", "paper");
        paperTicketFragment.setArguments(paperTicketArgs);

        fragments.add(bigTicketFragment);
        fragments.add(smallTicketFragment);
        fragments.add(paperTicketFragment);
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.select();
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        switch (currentTab) {
            case 0:
                if (bigTicketFragment.isViewCreated() && isVisible()) {
                    bigTicketFragment.refreshData();
                }
                break;
            case 1:
                if (smallTicketFragment.isViewCreated() && isVisible()) {
                    smallTicketFragment.refreshData();
                }
                break;
            case 2:
                if (paperTicketFragment.isViewCreated() && isVisible()) {
                    paperTicketFragment.refreshData();
                }
                break;
        }
        LogUtils.logInfo("quotesFragment---onResume");

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            switch (currentTab) {
                case 0:
                    bigTicketFragment.cancelRefresh();
                    break;
                case 1:
                    smallTicketFragment.cancelRefresh();
                    break;
                case 2:
                    paperTicketFragment.cancelRefresh();
                    break;
            }
        } else {
            switch (currentTab) {
                case 0:
                    if (bigTicketFragment.isViewCreated()) {
                        bigTicketFragment.refreshData();
                    }
                    break;
                case 1:
                    if (smallTicketFragment.isViewCreated()) {
                        smallTicketFragment.refreshData();
                    }
                    break;
                case 2:
                    if (paperTicketFragment.isViewCreated()) {
                        paperTicketFragment.refreshData();
                    }
                    break;
            }
        }

        LogUtils.logInfo("quotesFragment---" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (currentTab) {
            case 0:
                bigTicketFragment.cancelRefresh();
                break;
            case 1:
                smallTicketFragment.cancelRefresh();
                break;
            case 2:
                paperTicketFragment.cancelRefresh();
                break;
        }
    }
}
