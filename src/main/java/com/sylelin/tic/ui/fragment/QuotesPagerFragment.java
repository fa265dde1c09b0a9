/*
 * Shows the price list for one category, named by the "tag" argument, as a row of selectable
 * kinds, a grid of trend labels, a multi-line price chart and a highest/lowest list.
 * QuotesPresenter answers loads through the QuotesView callbacks, and showQuotes builds the
 * adapters on first use, sets the axis ranges and redraws the chart. `quotes` is handed to the
 * presenter, KindAdapter and QuotesLabelAdapter, and updateChart draws its lines from it.
 * `selectionMap` is shared with the two kind adapters. The first load waits until the view exists
 * and the page is visible, and later loads are posted through refreshTask until cancelRefresh
 * removes them.
 */
package com.sylelin.tic.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sylelin.tic.R;
import com.sylelin.tic.util.BaseApplication;
import com.sylelin.tic.ui.adapter.HighestLowestAdapter;
import com.sylelin.tic.ui.adapter.KindAdapter;
import com.sylelin.tic.ui.adapter.QuotesLabelAdapter;
import com.sylelin.tic.ui.adapter.TrendLabelAdapter;
import com.sylelin.tic.ui.presenter.QuotesPresenter;
import com.sylelin.tic.ui.bean.QuotesBean;
import com.sylelin.tic.ui.bean.TrendItemBean;
import com.sylelin.tic.ui.view.QuotesView;
import com.sylelin.tic.util.DisplayUtil;
import com.sylelin.tic.widget.MyListView;
import com.sylelin.tic.widget.xrefresh.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*****
 * @Description:报价单页面
 */
public class QuotesPagerFragment
        extends Fragment
        implements View.OnClickListener, OnChartValueSelectedListener, QuotesView {

    /**
     * Inflated once and kept, so repeated onCreateView calls reuse the same views, adapters and
     * presenter instead of rebuilding them.
     */
    private View rootView;//根布局
    /**
     * Category name read from the arguments. Every load and the kind, label and highest/lowest
     * adapters receive it.
     */
    private String tag;//报价单品类
    private Context context;
    private Resources resources;

    private TextView kindTitleText;
    private ImageView kindTitleArrow;
    private RecyclerView kindTitleList;
    private RecyclerView kindLabelList;
    private RelativeLayout quotesPullLayout;
    private LinearLayout filterLayout;
    private MyListView highestLowestList;

    private PopupWindow filterPopup;//筛选弹窗
    private QuotesLabelAdapter labelAdapter;

    private XRefreshView refreshView;
    private LineChart lineChart;
    /**
     * Eight colors resolved in onCreateView. updateChart colors each kind's line with the entry at
     * that kind's index in `quotes`.
     */
    private int[] lineColors;

    private TrendLabelAdapter trendLabelAdapter;
    private HighestLowestAdapter highestLowestAdapter;

    /**
     * Handed to the presenter, KindAdapter and QuotesLabelAdapter, and updateChart builds the
     * chart lines from it. The list passed to showQuotes feeds the axis range, trend labels and
     * highest/lowest list instead.
     */
    private List<QuotesBean> quotes = new ArrayList<>(8);
    private QuotesPresenter presenter;
    /**
     * Together with visibleToUser, gates the first load: loadDataIfVisible loads only once both
     * are true, whichever of them is set last.
     */
    private boolean viewCreated;
    private boolean visibleToUser;

    private KindAdapter kindAdapter;//报价单品类适配器
    private List<String> dates = new ArrayList<>();
    /**
     * Shared with KindAdapter and QuotesLabelAdapter. onCreateView stores 2 under "count" each
     * time it runs.
     */
    private HashMap<String, Integer> selectionMap = new HashMap<>();//报价单品类选中的数据
    /**
     * Cleared by showQuotes when no kind has a positive price. While it is false, kind toggles and
     * popup dismissal don't redraw the chart.
     */
    private boolean updateChartOnDismiss = true;//是否更新图表
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * fragment. onDestroy sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Posted with a delay by onLoadSuccess (10 s) and by showQuotes (60 s). The single
     * removeCallbacks in cancelRefresh drops every pending post of it.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            presenter.loadQuotes(tag);
        }
    };

    /**
     * 判断View是否已经创建
     */
    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * The fragment must be created with arguments, because getArguments() is dereferenced
     * directly. The first call builds everything; every call then marks the view created and tries
     * the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_quotes_pager, container, false);
            tag = getArguments().getString("tag");//品类名称
            context = getContext();
            resources = context.getResources();
            // The order here is the color order: index j colors the j-th kind's line in
            // updateChart.
            lineColors = new int[]{resources.getColor(R.color.STATE_SHARES),
                    resources.getColor(R.color.CITY_BUSINESS),
                    resources.getColor(R.color.FOREIGN_INVESTMENT),
                    resources.getColor(R.color.FARMERS),
                    resources.getColor(R.color.AGRICULTURAL_LETTER),
                    resources.getColor(R.color.AGRICULTURAL_UNION),
                    resources.getColor(R.color.VILLAGES_TOWNS),
                    resources.getColor(R.color.FINANCE)};
            presenter = new QuotesPresenter(getContext(), this, quotes);
            initViews(rootView);
        }
        selectionMap.put("count", 2);
        viewCreated = true;
        loadDataIfVisible();
        return rootView;
    }

    /**
     * When shown, it loads at once if the view exists, and otherwise onCreateView does. When
     * hidden, it drops any scheduled reload and calls presenter.onError().
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 当前可见
            this.visibleToUser = true;
            loadDataIfVisible();
        } else { // 不可见
            this.visibleToUser = false;
            cancelRefresh();
        }
    }

    /**
     * 首次加载数据
     */
    public void loadDataIfVisible() {
        // Clearing visibleToUser after loading means a later onCreateView on the same fragment
        // won't load again until setUserVisibleHint(true) arrives anew.
        if (viewCreated && visibleToUser) {
            presenter.loadQuotes(tag);
            visibleToUser = false;
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {
        // Loads at once, with no visibility check and without removing a pending refreshTask.
        presenter.loadQuotes(tag);
    }

    /**
     * 停止定时获取数据
     */
    public void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
        // presenter is null until the first onCreateView, and setUserVisibleHint(false) can arrive
        // before that.
        if (null != presenter)
            presenter.onError();
    }

    @Override
    public void onDestroy() {
        // Pending reloads are removed before the handler is dropped, so none of them runs after
        // destruction.
        super.onDestroy();
        cancelRefresh();
        handler = null;
    }

    /**
     * Wires the horizontal kind row, the four-column trend label grid, the filter toggle, the
     * chart, and pull-to-refresh with load-more disabled.
     */
    private void initViews(View rootView) {
        kindTitleList = (RecyclerView) rootView.findViewById(R.id.rcv_kind_title);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        kindTitleList.setLayoutManager(manager);
        kindTitleText = (TextView) rootView.findViewById(R.id.tv_kind_title);
        kindTitleArrow = (ImageView) rootView.findViewById(R.id.iv_kind_title);

        kindLabelList = (RecyclerView) rootView.findViewById(R.id.rcv_kind_label);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        kindLabelList.setLayoutManager(gridLayoutManager);

        highestLowestList = (MyListView) rootView.findViewById(R.id.lv_kind_highest_lowest);
        //筛选项
        quotesPullLayout = (RelativeLayout) rootView.findViewById(R.id.rl_quotes_pull);
        quotesPullLayout.setOnClickListener(this);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_quotes_filter);

        lineChart = (LineChart) rootView.findViewById(R.id.chart);
        initChart();

        refreshView = (XRefreshView) rootView.findViewById(R.id.quotes_detail);
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Drops the timed reload before loading at once. The callbacks of this load post
                // the next one.
                cancelRefresh();
                presenter.loadQuotes(tag);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }
        });
    }

    /**
     * 显示筛选弹窗
     */
    private void showFilterPopup() {
        // The popup and its label adapter are built on the first show only. Later shows just
        // refresh the grid from the shared `quotes` and selectionMap.
        if (null == filterPopup) {
            filterPopup = new PopupWindow(context);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            //获取当前View未被遮挡部分的高度
            Rect frame = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The height is the screen height minus 94 dp minus the visible frame's top. For
            // example, with screenPxHeight 1920, dip2px giving 282 and frame.top 72, the popup is
            // 1566 px tall.
            int height = DisplayUtil.screenPxHeight(BaseApplication.getContext()) - DisplayUtil.dip2px(BaseApplication.getContext(), 94.0F) - frame.top;
            filterPopup.setHeight(height);
            View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup_quotes, null);
            filterPopup.setContentView(popupView);
            LinearLayout background = (LinearLayout) popupView.findViewById(R.id.ll_popup_bg);//半透明背景
            GridView labelGrid = (GridView) popupView.findViewById(R.id.gv_qoutes_label);
            labelAdapter = new QuotesLabelAdapter(context, quotes, selectionMap, tag);
            labelGrid.setAdapter(labelAdapter);
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the backdrop view inside the popup dismisses it, which runs the
                    // dismiss listener set below.
                    filterPopup.dismiss();
                }
            });
            filterPopup.setBackgroundDrawable(new ColorDrawable(0));//点击空白处可以dismiss
            filterPopup.setOutsideTouchable(false);
            filterPopup.setFocusable(true);
        } else {
            labelAdapter.notifyDataSetChanged();
        }
        //设置pop位置
        filterPopup.showAsDropDown(filterLayout);
        // Set again on every show, replacing the previous listener. It undoes what onClick did
        // before showing (title text hidden, expand arrow, kind row visible again), refreshes the
        // selection state of kindAdapter and trendLabelAdapter, and redraws the chart unless the
        // last load had no prices.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                kindTitleText.setVisibility(View.GONE);
                kindTitleArrow.setImageResource(R.mipmap.ic_expand);
                kindTitleList.setVisibility(View.VISIBLE);
                if (null != trendLabelAdapter) {
                    // kindAdapter is non-null whenever trendLabelAdapter is, because showQuotes
                    // creates it first.
                    kindAdapter.updateSelection();
                    trendLabelAdapter.refreshSelected();
                }
                if (updateChartOnDismiss)
                    updateChart();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_quotes_pull:// 下拉筛选
                // Acts as a toggle. When the popup is absent or hidden, the title row switches to
                // its collapsed form and the popup opens. Otherwise the tap closes it, and the
                // dismiss listener restores the row.
                if (filterPopup == null || !filterPopup.isShowing()) {
                    kindTitleText.setVisibility(View.VISIBLE);
                    kindTitleArrow.setImageResource(R.mipmap.ic_put_away);
                    kindTitleList.setVisibility(View.GONE);
                    showFilterPopup();
                } else {
                    filterPopup.dismiss();
                }
                break;
        }
    }

    @Override
    public void onLoadError(String errorMsg) {

    }

    @Override
    public void showError(String msg) {
        // Only ends the refresh animation. Unlike onLoadSuccess and showQuotes, it schedules no
        // reload here.
        refreshView.stopRefresh();
    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadSuccess(String msg) {
        refreshView.stopRefresh();
        // Posted independently of the 60-second post in showQuotes, so both can be pending at
        // once.
        handler.postDelayed(refreshTask, 10000L);//10秒后重新获取
    }

    @Override
    public void showQuotes(final List<QuotesBean> quoteses, List<String> dates) {
        refreshView.stopRefresh();
        this.dates.clear();
        this.dates.addAll(dates);
        if (null == kindAdapter) {
            kindAdapter = new KindAdapter(context, quotes, selectionMap, tag);
            kindTitleList.setAdapter(kindAdapter);
            kindAdapter.setListener(new KindAdapter.KindToggleListener() {
                @Override
                public void onKindToggled(QuotesBean item) {
                    // Toggling a kind refreshes the trend labels. When the last load had prices,
                    // it also redraws the chart so that only the selected kinds show.
                    trendLabelAdapter.refreshSelected();
                    if (updateChartOnDismiss)
                        updateChart();
                }
            });
        }
        if (null == trendLabelAdapter) {
            trendLabelAdapter = new TrendLabelAdapter(context, quoteses);
            kindLabelList.setAdapter(trendLabelAdapter);
        } else
            trendLabelAdapter.refreshSelected();

        //设置趋势图表坐标轴范围
        float tempMax = 0f;
        float tempMin = 0f;
        // Scans every kind's trend and skips empty and "0" averages. A value Float.parseFloat
        // can't read throws NumberFormatException.
        for (int i = 0; i < quoteses.size(); i++) {
            List<TrendItemBean> temp = quoteses.get(i).getTrend();
            for (int j = 0; temp != null && j < temp.size(); j++) {
                //判断是否有价格数据
                String ave = temp.get(j).getAve();
                if (TextUtils.isEmpty(ave) || "0".equals(ave))
                    continue;
                float average = Float.parseFloat(ave);
                if (average > tempMax) {
                    tempMax = average;
                }
                // tempMin is seeded only by the very first entry of the first kind. If that entry
                // is skipped, tempMin stays 0, and positive prices never lower it. For example,
                // first-kind prices 3.0, 2.5, 4.0 give min 2.5 and max 4.0.
                if ((i == 0) && (j == 0))
                    tempMin = average;
                else if (average < tempMin)
                    tempMin = average;
            }
        }
        // With no positive price the axis is left unchanged, and toggles or popup dismissals don't
        // redraw the chart until a load brings prices again.
        if (tempMax > 0) {
            // For example, min 2.5 and max 4.0 make setAxisRange set the y-axis from 2.0 to 4.8.
            updateChartOnDismiss = true;
            setAxisRange(tempMin, tempMax);
            updateChart();
        } else
            updateChartOnDismiss = false;

        //设置趋势图下方的最高最低列表
        if (null == highestLowestAdapter) {
            highestLowestAdapter = new HighestLowestAdapter(context, quoteses, tag);
            highestLowestList.setAdapter(highestLowestAdapter);
        } else
            highestLowestAdapter.notifyDataSetChanged();
        handler.postDelayed(refreshTask, 60000L);//60秒刷新价格
    }

    /**
     * The highlighted point's x, truncated to int, becomes the trend label adapter's period.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        //将选中点的x值传给标签适配器
        trendLabelAdapter.setPeriod((int) h.getX());
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * 当选中的品类变化时刷新折线图
     */
    private void updateChart() {
        // Rebuilds one line per kind in `quotes`, so list index equals kind index. It then keeps
        // only selected kinds whose trend has at least one priced point.
        lineDataSets.clear();
        //设置每个品类折线的数据
        for (int j = 0; j < quotes.size(); j++) {
            List<Entry> entries = new ArrayList<>();
            List<TrendItemBean> trendItems = quotes.get(j).getTrend();
            // A class without a trend gets an empty line, so lines keep the classes' indexes.
            if (null == trendItems) trendItems = new ArrayList<>();
            int size = trendItems.size();
            // Trend items are read from last to first. x comes from getAxisX and y from the parsed
            // average, and empty or "0" averages are skipped.
            for (int i = 0; i < size; i++) {
                //判断是否有价格数据
                if (TextUtils.isEmpty(trendItems.get(size - i - 1).getAve()) || "0".equals(trendItems.get(size - i - 1).getAve()))
                    continue;
                entries.add(new Entry(trendItems.get(size - i - 1).getAxisX(), Float.parseFloat(trendItems.get(size - i - 1).getAve())));
            }
            // The label is the kind's index, and the color is lineColors at that same index.
            LineDataSet subline = new LineDataSet(entries, j + "");
            subline.setColor(lineColors[j]);
            subline.setCircleColor(lineColors[j]);
            subline.setLineWidth(1.0f);// 设置线宽
            subline.setCircleRadius(3f);
            subline.setDrawCircles(false);//设置不显示坐标点的小圆点
            subline.setDrawValues(false);// 不显示坐标点的数字
            subline.setDrawCircleHole(false);//不绘制点阵
            subline.setHighLightColor(resources.getColor(R.color.font_gray));
            lineDataSets.add(subline);
        }
        visibleDataSets.clear();
        for (int i = 0; i < quotes.size(); i++) {
            // A selected kind with a null or empty trend, or with no priced point, draws no line.
            if (quotes.get(i).isSelect() && (null != quotes.get(i).getTrend()) && (quotes.get(i).getTrend().size() != 0) && (lineDataSets.get(i).getEntryCount() != 0))
                visibleDataSets.add(lineDataSets.get(i));
        }
        // Only the first call wraps visibleDataSets in a new LineData. Later calls notify the
        // existing data and the chart of the change and redraw, without passing the list again.
        if (lineChart.getData() == null) {
            LineData data = new LineData(visibleDataSets);
            lineChart.setData(data);
            lineChart.invalidate();
        } else {
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    /**
     * One data set per kind, in `quotes` order, so visibleDataSets can pick sets by kind index.
     */
    private List<ILineDataSet> lineDataSets = new ArrayList<>();
    private List<ILineDataSet> visibleDataSets = new ArrayList<>();

    /**
     * 初始化折线图
     */
    private void initChart() {
        // 表注册值选择监听器
        lineChart.setOnChartValueSelectedListener(this);
        // 是否绘制网格背景
        lineChart.setDrawGridBackground(false);

        // Touch stays enabled while drag, scale and pinch zoom are off, so a touch only highlights
        // a point and reaches onValueSelected.
        lineChart.getDescription().setEnabled(false);

        // 允许触摸
        lineChart.setTouchEnabled(true);

        // 设置是否可以通过拖动来探索chart
        lineChart.setDragEnabled(false);

        //设置是否可以通过双击进行放大
        lineChart.setScaleEnabled(false);

        //设置是否可以进行放大
        lineChart.setPinchZoom(false);

        // 图例
        Legend l = lineChart.getLegend();

        l.setForm(Legend.LegendForm.NONE);
        l.setEnabled(false);

        //设置x轴参数
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);//禁止绘制轴线
        xAxis.setTextColor(resources.getColor(R.color.font_gray_light)); // 字体颜色
        xAxis.setGridColor(resources.getColor(R.color.divider_gray_white));//网格线颜色
        // The fixed x range of 0 to 6 with step 1 gives seven positions, each labelled by the
        // formatter set in setAxisRange.
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f); //最小值
        xAxis.setAxisMaximum(6f); //最大值
        xAxis.setLabelCount(6); //设置6个标签

        //设置y轴参数
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(true);//标签是否显示
        leftAxis.setDrawZeroLine(false);//禁止绘制轴线
        leftAxis.resetAxisMaximum();//重置轴
        leftAxis.resetAxisMinimum();
        leftAxis.setDrawGridLines(false);//设置是否绘制网格线
        leftAxis.setGranularityEnabled(false);
        leftAxis.setAxisLineColor(resources.getColor(R.color.divider_gray_white));//网格线颜色
        // Forcing the count gives exactly six evenly spaced labels between the minimum and maximum
        // set in setAxisRange.
        leftAxis.setLabelCount(6, true); //设置标签实体数据数量
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);//设置y轴标签显示在折线图内部

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);// 右侧Y轴不显示
    }

    /**
     * 修改y轴的范围并设置x轴标签
     */
    private void setAxisRange(final float minValue, float maxValue) {
        //上下各留出20%的余量
        YAxis leftAxis = lineChart.getAxisLeft();
        // Leaves a 20% margin above and below the prices. For example, max 4.0 becomes 4.8 and min
        // 2.5 becomes 2.0.
        leftAxis.setAxisMaximum(1.2f * maxValue);
        leftAxis.setAxisMinimum(0.8f * minValue);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Reverses the order: x 0 shows dates[6] and x 6 shows dates[0]. So `dates` needs
                // at least seven entries, each at least ten characters long, and the label is
                // characters 5 to 9.
                return dates.get(6 - (int) value).substring(5, 10);
            }
        });
    }
}
