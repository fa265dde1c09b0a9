/*
 * Shows a titled tools page whose four rows each open one tool activity: calculator, notice, query
 * or calendar. initViews binds the rows and registers the fragment as their click listener.
 * onClick maps the clicked row's id to the activity it starts.
 */
package com.sylelin.tic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylelin.tic.R;
import com.sylelin.tic.ui.ToolCalculatorActivity;
import com.sylelin.tic.ui.ToolCalendarActivity;
import com.sylelin.tic.ui.ToolNoticeActivity;
import com.sylelin.tic.ui.ToolQueryActivity;
import com.sylelin.tic.widget.CustomTitleView;

/*****
 * @Description:工具页面
 */
public class ToolFragment extends Fragment implements View.OnClickListener {

    private CustomTitleView titleView;//工具标题
    private RelativeLayout calculatorLayout;//计算器
    private RelativeLayout noticeLayout;//消息
    private RelativeLayout queryLayout;//查询
    private RelativeLayout calendarLayout;//日历

    /**
     * Plain factory. The fragment reads no arguments.
     */
    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    /**
     * onCreate and onResume only call through to Fragment. All setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tool, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        titleView = (CustomTitleView) rootView.findViewById(R.id.title_tool);
        // The title text comes from the discount_tool string resource.
        titleView.setTitle(R.string.discount_tool);
        calculatorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tool_calculator);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tool_notice);
        queryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tool_query);
        calendarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tool_calendar);
        // All four rows share this fragment as their listener, so onClick tells them apart by view
        // id.
        calculatorLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        queryLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each known row id starts its own activity from the host activity. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_tool_calculator://计算器
                startActivity(new Intent(getActivity(), ToolCalculatorActivity.class));
                break;
            case R.id.rl_tool_query://票据查询
                startActivity(new Intent(getActivity(), ToolQueryActivity.class));
                break;
            case R.id.rl_tool_notice://票据消息
                startActivity(new Intent(getActivity(), ToolNoticeActivity.class));
                break;
            case R.id.rl_tool_calendar://交易日历
                startActivity(new Intent(getActivity(), ToolCalendarActivity.class));
                break;
        }
    }
}
