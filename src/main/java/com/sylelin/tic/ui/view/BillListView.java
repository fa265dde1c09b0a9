/*
 * Bill list screen contract: a count, one page of bills at a time, per-bill status updates keyed
 * by bill id, and loading and error display.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.BillListBean;
import com.sylelin.tic.ui.callback.ViewCallback;

public interface BillListView extends ViewCallback {

    void showCount(int count);

    void showBillPage(BillListBean.DataBean.PageBean bean);

    void showBillStatus(String billId, int status);

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);
}
