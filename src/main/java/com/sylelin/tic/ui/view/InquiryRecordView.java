/*
 * Receives a whole InquiryRecordListBean to display, or an empty state.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.InquiryRecordListBean;

public interface InquiryRecordView {

    void showEmpty();

    void showRecords(InquiryRecordListBean listBean);
}
