/*
 * Shows three CalendarFragment pages in a ViewPager kept in step with a three-tab TabLayout.
 * onCreate runs initViews, initFragments, setupTabs and setupPager in that order, because the tabs
 * read the titles and the adapter needs the filled fragment list. Selecting a tab moves the pager
 * and swiping a page selects the matching tab. The title bar's back listener is this activity, and
 * its onClick finishes on iv_back.
 */
package com.sylelin.tic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.adapter.FragmentListAdapter;
import com.sylelin.tic.ui.fragment.CalendarFragment;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 到期日历Activity
 */

public class ToolCalendarActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,ViewPager.OnPageChangeListener,View.OnClickListener{

    private List<String> tabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The list exists before onCreate so initViews can append the titles to it.
     */
    public ToolCalendarActivity() {
        tabTitles = new ArrayList<>();
    }

    /**
     * Filled by initFragments before setupPager hands it to the adapter; the adapter is created
     * once with this list.
     */
    List<Fragment> fragments = new ArrayList<>();
    private CustomTitleView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_calendar);
        initViews();
        initFragments();
        setupTabs();
        setupPager();
    }

    private void initViews() {
        titleView = (CustomTitleView) findViewById(R.id.title_calendar);
        titleView.setTitle(R.string.bill_calendar);
        titleView.setBackListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_calendar);
        viewPager = (ViewPager) findViewById(R.id.vp_calendar);
        // Titles line up by index with the three tabs and the three fragments added in
        // initFragments.
        tabTitles.add("电票半年");
        tabTitles.add("电票一年");
        tabTitles.add("纸票");
    }
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
        tabLayout.setOnTabSelectedListener(this);
    }
    private void setupPager() {
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps the other two pages retained from any position, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Each fragment receives a different "tag" string in its arguments; the order half-year
     * electronic, whole-year electronic, then paper matches the tab titles.
     */
    public void initFragments() {
        CalendarFragment calendarE = new CalendarFragment();
        CalendarFragment calendarT = new CalendarFragment();
        CalendarFragment calendarP = new CalendarFragment();
        Bundle bundleE = new Bundle();
        bundleE.putString("tag","calendarElectronicHalf");
        calendarE.setArguments(bundleE);
        Bundle bundleT = new Bundle();
        bundleT.putString("tag","calendarElectronicWhole");
        calendarT.setArguments(bundleT);
        Bundle bundleP = new Bundle();
        bundleP.putString("tag","calendarPaperhalf");
        calendarP.setArguments(bundleP);
        fragments.add(calendarE);
        fragments.add(calendarT);
        fragments.add(calendarP);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moving the pager calls onPageSelected, which selects this tab again; that reselection
        // goes to the empty onTabReselected, so the tab and pager updates do not loop.
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.getTabAt(position).select();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // iv_back is the only id handled; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
