/*
 * Shows one month of a trading calendar, fetched from the server and drawn by MonthDateView, with
 * arrows that step back or forward a month. The first fetch waits until the views exist and the
 * page is visible, then runs only once; after that, only arrow clicks fetch. monthOffset counts
 * months from the starting month. It moves before each arrow request and moves back if that
 * request fails. Requests carry the tag from the arguments so onDestroy can cancel them.
 */
package com.sylelin.tic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tic.R;
import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.CalendarBean;
import com.sylelin.tic.utils.DateUtils;
import com.sylelin.tic.widget.LoadingDialog;
import com.sylelin.tic.widget.calendar.MonthDateView;

/**
 * 交易日历
 *
 */

public class CalendarFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LoadingDialog loadingDialog;
    private ImageView leftArrow, rightArrow;
    private MonthDateView monthDateView;
    private TextView dateText;
    /**
     * Set only after inflation and cleared after the first load, so loadData never touches
     * dateText before it exists and never loads twice.
     */
    private boolean needLoad;
    private String tag;
    private boolean isVisibleToUser;
    private int monthOffset;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept and returned on later calls, so views, listeners and the first
        // load are set up once per fragment instance.
        if (null == rootView) {
            tag = getArguments().getString("tag");
            needLoad = true;
            rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
            loadingDialog = new LoadingDialog(getContext());
            leftArrow = (ImageView) rootView.findViewById(R.id.iv_left);
            leftArrow.setOnClickListener(this);
            rightArrow = (ImageView) rootView.findViewById(R.id.iv_right);
            rightArrow.setOnClickListener(this);
            monthDateView = (MonthDateView) rootView.findViewById(R.id.monthDateView);
            dateText = (TextView) rootView.findViewById(R.id.date_text);
            // Does nothing unless setUserVisibleHint(true) came first; otherwise that later hint
            // triggers the load.
            loadData();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            loadData();
        } else {
            this.isVisibleToUser = false;
        }
    }

    public void loadData() {
        if (needLoad && isVisibleToUser) {
            String currentDate = DateUtils.getCurrentMonth();
            dateText.setText(currentDate);
            // Step 0 leaves monthOffset unchanged if this first request fails.
            loadCalendar(currentDate, 0);
            needLoad = false;
            isVisibleToUser = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // For example, from 0 a left click requests offset -1; if that fails, onFailure
                // subtracts -1 and monthOffset is back at 0. Only the first ten characters of the
                // date are sent.
                String minusDate = DateUtils.addMonths(null, --monthOffset).substring(0, 10);
                loadCalendar(minusDate, -1);
                break;
            case R.id.iv_right:
                String plusDate = DateUtils.addMonths(null, ++monthOffset).substring(0, 10);
                loadCalendar(plusDate, 1);
                break;
        }
    }

    /**
     * The label changes only on success, so after a failure it still shows the previously loaded
     * month, and monthOffset takes back the step that led to the failed month.
     */
    private void loadCalendar(final String date, final int step) {
        loadingDialog.show();
        HttpManager.getInstance().queryCalendar(date, tag, new ResultCallback<CalendarBean>() {
            @Override
            public void onSuccess(CalendarBean response) {
                loadingDialog.dismiss();
                // The label is the first seven characters of the requested date.
                dateText.setText(date.substring(0, 7));
                monthDateView.setAdjustDays(response.getData());
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                monthOffset -= step;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpManager.getInstance().cancelCalls(tag);
    }
}
