/*
 * Shows the invoicing calendar screen behind a cancelable progress dialog while the holiday list
 * is fetched over the network. On success the holidays are parsed and stored in Global, and only
 * then are two tabs built, paper and electronic, each backed by a calendar fragment in a
 * ViewPager. If the request fails, the dialog is closed with a toast and the tabs are never
 * created.
 */
package com.sylelin.tic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.fragment.DraftDianCalendarFragment;
import com.sylelin.tic.fragment.DraftZhiCalendarFragment;
import com.sylelin.tic.fragment.TabAdapter;
import com.sylelin.tic.network.NetworkHelper;
import com.sylelin.tic.network.contract.HolidayResult;
import com.sylelin.tic.util.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 开票日历
 */
public class DraftCalendarActivity extends AppCompatActivity {
    private List<Fragment> fragmentList = new ArrayList<>();
    private ProgressDialog dialog;
    private ViewPager vp_container;

    /**
     * Launches this screen; no extras are needed.
     */
    public static void activityStart(Context context) {
        Intent intent = new Intent(context, DraftCalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_calendar);
        initTitle();
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在获取节假日数据...");
        // Cancelling the dialog does not touch the request, so its success callback can still
        // build the tabs afterwards.
        dialog.setCancelable(true);//点击后退关闭dialog
        dialog.show();

        NetworkHelper.fetchHolidayList(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                HolidayResult holiday = gson.fromJson(response, HolidayResult.class);
                // Holidays are stored globally before initTabView runs, so they are already in
                // place when the fragments are created.
                Global.setHolidayList(holiday.getHolidays());
                dialog.dismiss();
                initTabView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(DraftCalendarActivity.this, "无法获取到节假日信息.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initTitle() {
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        tv_action_title.setText("开票日历");

        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabView() {
        // The null check on the pager makes setup run only once, even if this method is called
        // again.
        if (vp_container == null) {
            vp_container = (ViewPager) findViewById(R.id.vp_container);
            SlidingTabLayout tl_tab_container = (SlidingTabLayout) findViewById(R.id.tl_tab_container);
            List<String> tabList = new ArrayList<>();
            // Titles are paired with fragmentList by index, so these adds must stay in the same
            // order as the fragment adds below.
            tabList.add("纸票");
            tabList.add("电票");
            fragmentList.add(new DraftZhiCalendarFragment());
            fragmentList.add(new DraftDianCalendarFragment());
            TabAdapter fragmentAdapter = new TabAdapter(
                    getSupportFragmentManager(), fragmentList, tabList);
            vp_container.setAdapter(fragmentAdapter);
            assert tl_tab_container != null;
            tl_tab_container.setViewPager(vp_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports session time and the page start to the Umeng analytics agent.
        MobclickAgent.onResume(this);//统计时长
        MobclickAgent.onPageStart("开票日历");
    }
}
