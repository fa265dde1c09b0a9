/*
 * Shows one bill category's market data: an eight-row table of maximum and minimum rates with
 * trend icons and offer counts, a line chart of price history, and a carousel of recommended
 * buyers. categoryType picks which of four sub-lists (dzp, xzp, ddp, xdp) every part reads. The
 * table is re-parsed from the JSON string held in Global on creation and on each
 * DATA_CHANGE_ACTION broadcast. The chart and buyer data arrive through the public setters. The
 * three results are parcelled in onSaveInstanceState and read back in onViewStateRestored.
 */
package com.sylelin.tic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.Gson;
import com.sylelin.tic.R;
import com.sylelin.tic.activity.MarketingInfoLandActivity;
import com.sylelin.tic.engine.LineDataSetEngine;
import com.sylelin.tic.network.contract.MarketingCategory;
import com.sylelin.tic.network.contract.MarketingCategoryInfo;
import com.sylelin.tic.network.contract.MarketingMaxMinDetail;
import com.sylelin.tic.network.contract.MarketingMaxMinDetailList;
import com.sylelin.tic.network.contract.PriceHistory;
import com.sylelin.tic.network.contract.PriceHistoryResult;
import com.sylelin.tic.network.contract.RecommendBuyerResult;
import com.sylelin.tic.util.Constants;
import com.sylelin.tic.util.Global;
import com.sylelin.tic.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarketingInfoContentFragment extends Fragment {
    /**
     * The tag is built from DraftFragment, so errors logged here appear under that class's tag.
     */
    private static String tag = LogUtil.makeLogTag(DraftFragment.class);
    private LineChart mChart;
    private CarouselViewPager pv_buyer_info;
    private RecommendBuyerResult recommendBuyerResult;
    private TextView tv_buyer_label;
    private PriceHistoryResult priceHistoryResult;

    /**
     * Selects the sub-list used by the table, the chart and the landscape launch; a value matching
     * none of the four category constants leaves those lists null.
     */
    private int categoryType = 0;

    /**
     * Can be called before the view exists: reloadChartData then does nothing because mChart is
     * null, and the stored result is drawn later when onResume runs InitData.
     */
    public void setPriceHistoryResult(PriceHistoryResult priceHistoryResult) {
        this.priceHistoryResult = priceHistoryResult;
        reloadChartData();
    }

    /**
     * Indexed as columns[row][col]; a bank type of 1 to 8 maps to row banktype - 1, and columns 0
     * to 3 hold the name, maximum rate, minimum rate and offer count.
     */
    private TextView[][] columns;
    /**
     * Broadcasting this action makes every registered instance rebuild its table from Global.
     */
    public final static String DATA_CHANGE_ACTION = "com.sylelin.tic.MarketingMaxMin";
    private LineDataSetEngine lineDataSetEngine = new LineDataSetEngine();
    /**
     * The last non-null category data, reused by reloadTable when a later JSON payload lacks this
     * category, and kept across recreation via the saved state.
     */
    private MarketingCategory lastMaxMinInfos;
    /**
     * Built once from the first non-empty buyer list; later results reuse the same adapter and
     * only update the label text.
     */
    private MarketInfoTextViewAdapter adapter;

    /**
     * Pushes the new buyers to the carousel at once; notifyRecommendBuyer skips the update when
     * detached or the list is empty, and onResume retries it.
     */
    public void setRecommendBuyerResult(RecommendBuyerResult recommendBuyerResult) {
        this.recommendBuyerResult = recommendBuyerResult;
        notifyRecommendBuyer();
    }

    /**
     * Returns this so it can be chained after construction; it must be set before onCreateView,
     * because initColumns reads it to hide the eighth row.
     */
    public MarketingInfoContentFragment setCategoryType(int categoryType) {
        this.categoryType = categoryType;
        return this;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_marketing_info_content, container, false);
        pv_buyer_info = (CarouselViewPager) rootView.findViewById(R.id.pv_recommend_buyer);
        tv_buyer_label = (TextView) rootView.findViewById(R.id.tv_buyer_label);
        mChart = (LineChart) rootView.findViewById(R.id.fl_line_chart_container);
        initColumns(rootView);
        ImageButton im_orientation_change = (ImageButton) rootView.findViewById(R.id.ib_orientation_change);
        // Opens the landscape line chart activity
        im_orientation_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a price history has been supplied; the chosen list is
                // copied into an ArrayList for the landscape activity, and an unmatched category
                // passes null.
                if (priceHistoryResult != null) {
                    ArrayList<PriceHistory> priceHistories = null;
                    switch (categoryType) {
                        case Constants.Draft.CATEGORY_TYPE_DAZHIPIAO:
                            priceHistories = new ArrayList<>(priceHistoryResult.getHistoryMap().getDzp());
                            break;
                        case Constants.Draft.CATEGORY_TYPE_XIAOZHIPIAO:
                            priceHistories = new ArrayList<>(priceHistoryResult.getHistoryMap().getXzp());
                            break;
                        case Constants.Draft.CATEGORY_TYPE_DADIANPIAO:
                            priceHistories = new ArrayList<>(priceHistoryResult.getHistoryMap().getDdp());
                            break;
                        case Constants.Draft.CATEGORY_TYPE_XIAODIANPIAO:
                            priceHistories = new ArrayList<>(priceHistoryResult.getHistoryMap().getXdp());
                            break;
                    }
                    MarketingInfoLandActivity.activityStart(getActivity(), priceHistories,categoryType);
                }
            }
        });
        return rootView;
    }

    private void initColumns(View rootView) {
        // Each of the eight included row layouts reuses the child ids tv_col_0 to tv_col_3, so
        // each lookup has to go through its own include rather than the root view.
        columns = new TextView[8][4];
        RelativeLayout include_item_0 = (RelativeLayout) rootView.findViewById(R.id.include_item_0);
        columns[0][0] = (TextView) include_item_0.findViewById(R.id.tv_col_0);
        columns[0][1] = (TextView) include_item_0.findViewById(R.id.tv_col_1);
        columns[0][2] = (TextView) include_item_0.findViewById(R.id.tv_col_2);
        columns[0][3] = (TextView) include_item_0.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_1 = (RelativeLayout) rootView.findViewById(R.id.include_item_1);
        columns[1][0] = (TextView) include_item_1.findViewById(R.id.tv_col_0);
        columns[1][1] = (TextView) include_item_1.findViewById(R.id.tv_col_1);
        columns[1][2] = (TextView) include_item_1.findViewById(R.id.tv_col_2);
        columns[1][3] = (TextView) include_item_1.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_2 = (RelativeLayout) rootView.findViewById(R.id.include_item_2);
        columns[2][0] = (TextView) include_item_2.findViewById(R.id.tv_col_0);
        columns[2][1] = (TextView) include_item_2.findViewById(R.id.tv_col_1);
        columns[2][2] = (TextView) include_item_2.findViewById(R.id.tv_col_2);
        columns[2][3] = (TextView) include_item_2.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_3 = (RelativeLayout) rootView.findViewById(R.id.include_item_3);
        columns[3][0] = (TextView) include_item_3.findViewById(R.id.tv_col_0);
        columns[3][1] = (TextView) include_item_3.findViewById(R.id.tv_col_1);
        columns[3][2] = (TextView) include_item_3.findViewById(R.id.tv_col_2);
        columns[3][3] = (TextView) include_item_3.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_4 = (RelativeLayout) rootView.findViewById(R.id.include_item_4);
        columns[4][0] = (TextView) include_item_4.findViewById(R.id.tv_col_0);
        columns[4][1] = (TextView) include_item_4.findViewById(R.id.tv_col_1);
        columns[4][2] = (TextView) include_item_4.findViewById(R.id.tv_col_2);
        columns[4][3] = (TextView) include_item_4.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_5 = (RelativeLayout) rootView.findViewById(R.id.include_item_5);
        columns[5][0] = (TextView) include_item_5.findViewById(R.id.tv_col_0);
        columns[5][1] = (TextView) include_item_5.findViewById(R.id.tv_col_1);
        columns[5][2] = (TextView) include_item_5.findViewById(R.id.tv_col_2);
        columns[5][3] = (TextView) include_item_5.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_6 = (RelativeLayout) rootView.findViewById(R.id.include_item_6);
        columns[6][0] = (TextView) include_item_6.findViewById(R.id.tv_col_0);
        columns[6][1] = (TextView) include_item_6.findViewById(R.id.tv_col_1);
        columns[6][2] = (TextView) include_item_6.findViewById(R.id.tv_col_2);
        columns[6][3] = (TextView) include_item_6.findViewById(R.id.tv_col_3);
        RelativeLayout include_item_7 = (RelativeLayout) rootView.findViewById(R.id.include_item_7);
        columns[7][0] = (TextView) include_item_7.findViewById(R.id.tv_col_0);
        columns[7][1] = (TextView) include_item_7.findViewById(R.id.tv_col_1);
        columns[7][2] = (TextView) include_item_7.findViewById(R.id.tv_col_2);
        columns[7][3] = (TextView) include_item_7.findViewById(R.id.tv_col_3);
        // For the two zhipiao categories the eighth row and the ll_cauwugongsi block are hidden;
        // their TextViews still exist and are still filled, only not shown.
        if (categoryType == Constants.Draft.CATEGORY_TYPE_DAZHIPIAO || categoryType == Constants.Draft.CATEGORY_TYPE_XIAOZHIPIAO) {
            include_item_7.setVisibility(View.GONE);
            LinearLayout ll_cauwugongsi = (LinearLayout) rootView.findViewById(R.id.ll_cauwugongsi);
            ll_cauwugongsi.setVisibility(View.GONE);
        }
        // Column 0 gets fixed names from CATEGORY_NAMES, which must hold at least eight entries.
        for (int i = 0; i < 8; i++)
            columns[i][0].setText(Constants.Draft.CATEGORY_NAMES[i]);
        // Fills the table from whatever Global already holds, so it is populated before any
        // broadcast arrives.
        reloadTable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Synchronized because both the setter and onResume call it; the pager and label are left
     * unchanged when the fragment is detached, no result is stored, or the buyer list is empty.
     */
    private synchronized void notifyRecommendBuyer() {
        if (getActivity() != null && recommendBuyerResult != null && recommendBuyerResult.getBuyersList().size() > 0) {
            if (adapter == null) {
                adapter = new MarketInfoTextViewAdapter(pv_buyer_info, recommendBuyerResult.getBuyersList());
            }
            pv_buyer_info.setAdapter(adapter);
            tv_buyer_label.setText(recommendBuyerResult.getTitle());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration needs the activity, which is available here; it is paired with the
        // unregister in onDestroy.
        regReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyRecommendBuyer();
        // A fresh task is started on every resume; its background step does nothing, so the chart
        // setup and data load run in onPostExecute on the UI thread after this resume pass
        // completes.
        new InitData().execute();
        // The carousel receives 0 on resume, 1 on pause and 2 on destroy.
        pv_buyer_info.setLifeCycle(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        pv_buyer_info.setLifeCycle(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pv_buyer_info.setLifeCycle(2);
        getActivity().unregisterReceiver(dataChangeReceiver);
    }

    /**
     * Exists only to defer initChart and reloadChartData to onPostExecute; it returns null and its
     * parameters are unused.
     */
    class InitData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            initChart();
            reloadChartData();
        }

        /**
         * Configures a read-only chart: left axis with labels and no grid, no right axis, x labels
         * at the bottom, no legend or description, touch enabled but drag and zoom off. Rerunning
         * it on each resume sets the same values again.
         */
        private void initChart() {
            if (mChart != null) {
                mChart.setDrawGridBackground(false);
                mChart.setDescription("");
                mChart.setDrawBorders(false);
                mChart.setScaleEnabled(false);
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisLeft().setDrawLabels(true);
                mChart.getAxisLeft().setDrawGridLines(false);
                mChart.getAxisRight().setEnabled(false);
                mChart.getXAxis().setDrawGridLines(false);
                mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                mChart.setTouchEnabled(true);
                mChart.setDragEnabled(false);//禁止拖拽
                mChart.setScaleEnabled(false);
                mChart.setPinchZoom(false);
                mChart.getLegend().setEnabled(false);
            }
        }
    }

    /**
     * Needs both a stored result and a created chart. setData and notifyDataSetChanged come before
     * the visible range and move, so the window is computed from the new data. With 12 points the
     * view is capped at 5 x values and moved to x = 12 - 5 = 7, showing points 7 to 11; with 3
     * points the target is -2.
     */
    private void reloadChartData() {
        if (priceHistoryResult != null && mChart != null) {
            List<PriceHistory> priceHistories = null;
            switch (categoryType) {
                case Constants.Draft.CATEGORY_TYPE_DAZHIPIAO:
                    priceHistories = priceHistoryResult.getHistoryMap().getDzp();
                    break;
                case Constants.Draft.CATEGORY_TYPE_XIAOZHIPIAO:
                    priceHistories = priceHistoryResult.getHistoryMap().getXzp();
                    break;
                case Constants.Draft.CATEGORY_TYPE_DADIANPIAO:
                    priceHistories = priceHistoryResult.getHistoryMap().getDdp();
                    break;
                case Constants.Draft.CATEGORY_TYPE_XIAODIANPIAO:
                    priceHistories = priceHistoryResult.getHistoryMap().getXdp();
                    break;
            }
            LineData data = lineDataSetEngine.assembleLineData(priceHistories, false, true, 5);
            mChart.setData(data);
            lineDataSetEngine.setMaxAndMinForY(mChart, priceHistories, 5, 0.2f);
            mChart.notifyDataSetChanged();
            mChart.setVisibleXRangeMaximum(5);
            mChart.moveViewTo(data.getXValCount() - 5, 3f, YAxis.AxisDependency.LEFT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The three results are written here and read back in onViewStateRestored, which runs
        // after onCreateView, so the initial reloadTable has already used Global; the restored
        // values are drawn by onResume and by later table reloads.
        outState.putParcelable("priceHistoryResult", priceHistoryResult);
        outState.putParcelable("lastMaxMinInfos", lastMaxMinInfos);
        outState.putParcelable("recommendBuyerResult", recommendBuyerResult);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            priceHistoryResult = savedInstanceState.getParcelable("priceHistoryResult");
            lastMaxMinInfos = savedInstanceState.getParcelable("lastMaxMinInfos");
            recommendBuyerResult = savedInstanceState.getParcelable("recommendBuyerResult");
        }
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATA_CHANGE_ACTION);
        getActivity().registerReceiver(dataChangeReceiver, intentFilter);
    }

    private BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        /**
         * Refreshes the table when the data change broadcast is received.
         * <p/>
         * This is on the UI thread, so it's ok to modify the UI in this method.
         *
         * @param context The current context in which the receiver is running.
         * @param intent  The intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the UI thread, so reloadTable can write the TextViews directly.
            reloadTable();
        }
    };

    /**
     * 根据Global中存下来的数据，刷新报盘信息
     */
    private void reloadTable() {
        // Gson returns null for a null string, so an empty store leaves the table as it was. Any
        // exception, such as malformed JSON or a bank type outside 1 to 8, is only logged, and
        // rows already written before it stay updated.
        String response = Global.getMarketingInfo();
        Gson gson = new Gson();
        try {
            MarketingMaxMinDetailList result = gson.fromJson(response, MarketingMaxMinDetailList.class);
            if (result != null) {
                MarketingCategoryInfo categoryInfo = result.getMaxminList();
                if (categoryInfo != null) {
                    MarketingCategory maxminInfos = null;
                    switch (categoryType) {
                        case Constants.Draft.CATEGORY_TYPE_DAZHIPIAO:
                            maxminInfos = categoryInfo.getDzp();
                            break;
                        case Constants.Draft.CATEGORY_TYPE_XIAOZHIPIAO:
                            maxminInfos = categoryInfo.getXzp();
                            break;
                        case Constants.Draft.CATEGORY_TYPE_DADIANPIAO:
                            maxminInfos = categoryInfo.getDdp();
                            break;
                        case Constants.Draft.CATEGORY_TYPE_XIAODIANPIAO:
                            maxminInfos = categoryInfo.getXdp();
                            break;
                    }
                    if (maxminInfos != null) {
                        // Writes one row per detail, then resets rows with no detail, then records
                        // this category as the fallback for later payloads.
                        for (MarketingMaxMinDetail info : maxminInfos.getResults()) {
                            setColumnData(info);
                        }
                        setNoValueColumn(maxminInfos);
                        lastMaxMinInfos = maxminInfos;
                    } else if (lastMaxMinInfos != null) {
                        for (MarketingMaxMinDetail info : lastMaxMinInfos.getResults()) {
                            setColumnData(info);
                        }
                        setNoValueColumn(lastMaxMinInfos);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, e.getMessage());
        }
    }

    /**
     * 对于maxminInfos 没有提供的银行，需要填充为默认值
     */
    private void setNoValueColumn(MarketingCategory maxminInfos) {
        // For each row i the results are scanned for bank type i + 1; for example, details with
        // bank types {1, 3} fill rows 0 and 2, and rows 1 and 3 to 7 are reset to defaults.
        for (int i = 0; i < 8; i++) {
            boolean found = false;
            for (MarketingMaxMinDetail info : maxminInfos.getResults()) {
                if (info.getBanktype() - 1 == i) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                setDefaultData(i);//填充默认数据
            }
        }
    }

    private void setColumnData(MarketingMaxMinDetail info) {
        // Bounds are set from each drawable's minimum size because setCompoundDrawables draws
        // nothing for a drawable without bounds; the three icons are reloaded on every call.
        Drawable icon_down = getResources().getDrawable(R.drawable.icon_down);
        assert icon_down != null;
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());
        Drawable icon_up = getResources().getDrawable(R.drawable.icon_up);
        assert icon_up != null;
        icon_up.setBounds(0, 0, icon_up.getMinimumWidth(), icon_up.getMinimumHeight());
        Drawable icon_non = getResources().getDrawable(R.drawable.icon_non);
        assert icon_non != null;
        icon_non.setBounds(0, 0, icon_non.getMinimumWidth(), icon_non.getMinimumHeight());
        // A rate of 0 shows "--"; otherwise it is shown to two decimals in the default locale, so
        // 3.456 becomes "3.46", or "3,46" where a comma is the decimal mark.
        if (info.getMaxrate() == 0) {
            columns[info.getBanktype() - 1][1].setText("--");
        } else {
            columns[info.getBanktype() - 1][1].setText(String.format(Locale.getDefault(), "%.2f", info.getMaxrate()));
        }
        // Wave code 0 shows icon_non, 1 shows icon_down and any other value shows icon_up; the
        // minimum-rate column below uses the same mapping.
        if (info.getMaxwave() == 0) {
            columns[info.getBanktype() - 1][1].setCompoundDrawables(null, null, icon_non, null);
        } else if (info.getMaxwave() == 1) {
            columns[info.getBanktype() - 1][1].setCompoundDrawables(null, null, icon_down, null);
        } else {
            columns[info.getBanktype() - 1][1].setCompoundDrawables(null, null, icon_up, null);
        }
        if (info.getMinrate() == 0) {
            columns[info.getBanktype() - 1][2].setText("--");
        } else {
            columns[info.getBanktype() - 1][2].setText(String.format(Locale.getDefault(), "%.2f", info.getMinrate()));
        }
        if (info.getMinwave() == 0) {
            columns[info.getBanktype() - 1][2].setCompoundDrawables(null, null, icon_non, null);
        } else if (info.getMinwave() == 1) {
            columns[info.getBanktype() - 1][2].setCompoundDrawables(null, null, icon_down, null);
        } else {
            columns[info.getBanktype() - 1][2].setCompoundDrawables(null, null, icon_up, null);
        }
        columns[info.getBanktype() - 1][3].setText(info.getOffercount());
    }

    /**
     * 设置默认数据
     */
    private void setDefaultData(int i) {
        // Row indexes 0 to 7 come from setNoValueColumn; the guard skips any index past the table.
        // A reset row shows "--" with no icon and an offer count of "0".
        if (i < columns.length) {
            columns[i][1].setText("--");
            columns[i][1].setCompoundDrawables(null, null, null, null);
            columns[i][2].setText("--");
            columns[i][2].setCompoundDrawables(null, null, null, null);
            columns[i][3].setText("0");
        }
    }
}
