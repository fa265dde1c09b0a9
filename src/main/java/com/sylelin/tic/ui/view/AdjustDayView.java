/*
 * Receives CalculatorPresenter's day count as an int, or an empty-state signal when the request
 * fails.
 */
package com.sylelin.tic.ui.view;

public interface AdjustDayView {

    void showEmpty();

    void showAdjustDay(int day);
}
