/*
 * Draws the price history passed in the intent as a full-screen line chart. activityStart puts the
 * Parcelable list and the category into the intent. onCreate reads the category for the title,
 * sets up the chart (no description, no grid background, no right axis, X axis at the bottom), and
 * adds data only when the list has entries. LineDataSetEngine builds the lines and sets the Y
 * range. Analytics records the session and the "MarketingInfoLandPage" page from onResume to
 * onPause.
 */
package com.sylelin.tic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.sylelin.tic.R;
import com.sylelin.tic.engine.LineDataSetEngine;
import com.sylelin.tic.network.contract.PriceHistory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The quotes chart of one bill category (categoryType 0 大纸票, 1 小纸票, 2 大电票, 3 小电票), across the
 * screen in landscape: every day of the history, one line per bank class, with a legend.
 */
public class MarketingInfoLandActivity extends AppCompatActivity {
    private static final String INTENT_EXTRA_PRICE_HISTORIES = "priceHistories";
    private static final String INTENT_EXTRA_CATEGORY_TYPE = "categoryType";
    /**
     * Indexed by categoryType, so valid values are 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException on the title line.
     */
    private static final String[] CATEGORY_TITLES = {"大纸票", "小纸票", "大电票", "小电票"};

    public static void activityStart(Context context, ArrayList<PriceHistory> priceHistories, int categoryType) {
        Intent intent = new Intent(context, MarketingInfoLandActivity.class);
        intent.putParcelableArrayListExtra(INTENT_EXTRA_PRICE_HISTORIES, priceHistories);
        intent.putExtra(INTENT_EXTRA_CATEGORY_TYPE, categoryType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_info_land);
        // A missing extra falls back to 0, which is 大纸票.
        int categoryType = getIntent().getIntExtra(INTENT_EXTRA_CATEGORY_TYPE, 0);
        TextView tv_action_title = (TextView) findViewById(R.id.tv_action_title);
        assert tv_action_title != null;
        // For example, type 2 gives the title "大电票走势".
        tv_action_title.setText(CATEGORY_TITLES[categoryType] + "走势");
        ImageButton ib_action_left = (ImageButton) findViewById(R.id.ib_action_left);
        assert ib_action_left != null;
        ib_action_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<PriceHistory> priceHistories = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_PRICE_HISTORIES);
        LineChart lc_chart = (LineChart) findViewById(R.id.lc_chart);
        assert lc_chart != null;
        lc_chart.setDescription("");
        lc_chart.setDrawGridBackground(false);
        lc_chart.getAxisRight().setEnabled(false);
        lc_chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // A null or empty list sets no data, so the chart stays in its empty state.
        if (priceHistories != null && !priceHistories.isEmpty()) {
            LineDataSetEngine engine = new LineDataSetEngine();
            lc_chart.setData(engine.assembleLineData(priceHistories));
            // The Y range is set after setData from the same histories; the meaning of -1 and 0.2f
            // belongs to the engine.
            engine.setMaxAndMinForY(lc_chart, priceHistories, -1, 0.2f);
            // Makes the chart recompute with the new data before it is drawn.
            lc_chart.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MarketingInfoLandPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MarketingInfoLandPage");
    }
}
