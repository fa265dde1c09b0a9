package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.KeyValueBean;

import java.util.List;

/**
 * SilverInquiryPresenter feeds provinces from inquiryFragment data and cities from informationFragment
 * data.
 */
public interface InquiryOptionsView {

    void showProvinces(List<KeyValueBean.DataBean> provinces);

    void showError(String error);

    void showCities(List<KeyValueBean.DataBean> cities);

    void showMessage(String msg);
}
