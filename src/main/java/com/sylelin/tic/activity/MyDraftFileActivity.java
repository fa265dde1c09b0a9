/*
 * Opens the saved-bills archive. It sets the title bar, then builds two parallel lists, the tab
 * titles and their fragments, and hands both to a TabAdapter on the support fragment manager. The
 * ViewPager shows the fragments, and SlidingTabLayout draws tabs that follow the pager. Analytics
 * tracks only the session.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sylelin.tic.R;
import com.sylelin.tic.fragment.DraftDigitFragment;
import com.sylelin.tic.fragment.DraftPaperFragment;
import com.sylelin.tic.fragment.TabAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的档案: the stored bills in two tabs, paper (DraftPaperFragment) and electronic
 * (DraftDigitFragment).
 */
public class MyDraftFileActivity extends AppCompatActivity {

    public static void activityStart(Context context) {
        Intent intent = new Intent(context, MyDraftFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_draft_file);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("我的档案");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Title i labels fragment i, so both lists need the same order and length.
        List<String> tabList = new ArrayList<>();
        tabList.add("纸票");
        tabList.add("电票");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DraftPaperFragment());
        fragmentList.add(new DraftDigitFragment());
        ViewPager vp_container = (ViewPager) findViewById(R.id.vp_container);
        // The adapter is set before setViewPager, because the tab layout builds its tabs from the
        // pager's adapter.
        vp_container.setAdapter(new TabAdapter(getSupportFragmentManager(), fragmentList, tabList));
        SlidingTabLayout tl_tab_container = (SlidingTabLayout) findViewById(R.id.tl_tab_container);
        // After this, tapping a tab switches the pager and swiping the pager moves the tab
        // indicator.
        tl_tab_container.setViewPager(vp_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the session is recorded here; no page name is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
