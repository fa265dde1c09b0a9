/*
 * Asks HttpManager for the day count that applies to a given end date. The int result goes to an
 * AdjustDayView's showAdjustDay, and any failure only tells the view to show its empty state, with
 * the error text dropped.
 */
package com.sylelin.tic.ui.presenter;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.AdjustDayBean;
import com.sylelin.tic.ui.view.AdjustDayView;

public class CalculatorPresenter {

    private AdjustDayView view;

    public CalculatorPresenter(AdjustDayView view) {
        this.view = view;
    }

    public void loadAdjustDay(String endDate){
        HttpManager.getInstance().getCalculatorList(endDate,"toolCalculator",new ResultCallback<AdjustDayBean>() {
            @Override
            public void onSuccess(AdjustDayBean data) {
                view.showAdjustDay(data.getData());
            }

            @Override
            public void onFailure(String error) {
                view.showEmpty();
            }
        });
    }
}
