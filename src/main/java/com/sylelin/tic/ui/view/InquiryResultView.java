/*
 * Inquiry result screen contract: one result page at a time, weather data, the id of a newly
 * started inquiry, and empty and loading states.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.InquiryResultListBean;
import com.sylelin.tic.http.bean.WeatherListBean;

public interface InquiryResultView {

    void showEmpty();

    void showResultPage(InquiryResultListBean.DataBean.PageBean page);

    void showWeather(WeatherListBean weatherListBean);

    void showNewInquiry(String inquiryId);

    void showLoading();

    void hideLoading();


}
