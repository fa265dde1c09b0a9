/*
 * Builds a tabbed pager of bill lists, with one MyBillFragment for each entry of TAGS. Each
 * fragment learns its kind from the "tag" argument. Tab titles come from the my_bill_kind string
 * array, matched by position. The pager, adapter, tabs and titles are all wired once in onCreate.
 */
package com.sylelin.tic.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.adapter.FragmentPagerListAdapter;
import com.sylelin.tic.ui.fragment.MyBillFragment;
import com.sylelin.tic.widget.CustomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的票据: one MyBillFragment per kind of bill (tag dy 电子银票, zy 纸质银票, ds 电子商票, zs 纸质商票,
 * fei 非票据). "立即询价" on an empty list closes this screen with RESULT_OK (finishWithResult).
 */
public class MyBillActivity extends FragmentActivity {

    /**
     * The order matters: the i-th tag pairs with the i-th page, the i-th tab and the i-th title in
     * R.array.my_bill_kind.
     */
    private static final String[] TAGS = {"dy", "zy", "ds", "zs", "fei"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);

        CustomTitleView titleView = findViewById(R.id.title_my_bill);
        titleView.setTitle(R.string.my_bill);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String[] titles = getResources().getStringArray(R.array.my_bill_kind);
        TabLayout tabLayout = findViewById(R.id.tab_my_bill);
        ViewPager viewPager = findViewById(R.id.vp_my_bill);
        List<Fragment> fragments = new ArrayList<>();
        for (String tag : TAGS) {
            MyBillFragment fragment = new MyBillFragment();
            Bundle arguments = new Bundle();
            arguments.putString("tag", tag);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        // The limit equals the page count, so every page stays attached once created and switching
        // tabs does not rebuild a list.
        viewPager.setOffscreenPageLimit(TAGS.length);
        viewPager.setAdapter(new FragmentPagerListAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager creates the tabs from the pager's pages, which is why the titles are
        // set after this call and not before.
        tabLayout.setupWithViewPager(viewPager);
        // Loops over titles rather than tabs, so the array must not be longer than TAGS; otherwise
        // getTabAt returns null for the extra index.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    /** Back to the caller, which goes on to an inquiry. */
    public void finishWithResult() {
        // The result is set before finish so that it reaches the starting activity. No extras are
        // attached.
        setResult(RESULT_OK);
        finish();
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
