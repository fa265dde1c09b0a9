/*
 * Loads inquiry records for one bill and user, ten per page, under the "BillInquiryRecord" tag.
 * The whole result goes to the view, and failures show the empty state. markInquiryViewed reports
 * that an inquiry was opened and ignores the reply.
 */
package com.sylelin.tic.ui.presenter;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.HttpResponseBean;
import com.sylelin.tic.http.bean.InquiryRecordListBean;
import com.sylelin.tic.ui.view.InquiryRecordView;

public class InquiryRecordPresenter {
    private InquiryRecordView view;

    public InquiryRecordPresenter(InquiryRecordView view) {
        this.view = view;
    }

    public void loadInquiryRecords(int pageNo, String billId, String userId) {
        // The call takes userId before billId, the reverse of this method's parameter order.
        HttpManager.getInstance().queryInquiryRecords(pageNo, 10, userId, billId, "BillInquiryRecord", new ResultCallback<InquiryRecordListBean>() {
            @Override
            public void onSuccess(InquiryRecordListBean result) {
                view.showRecords(result);
            }

            @Override
            public void onFailure(String msg) {
                view.showEmpty();
            }
        });
    }

    public void markInquiryViewed(String inquiryId) {
        HttpManager.getInstance().updateInquiryViewPage(inquiryId, new ResultCallback<HttpResponseBean>() {
            @Override
            public void onSuccess(HttpResponseBean result) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
