/*
 * A screen that receives a whole BankListBean to display, or an error message, on top of
 * ViewCallback.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.BankListBean;
import com.sylelin.tic.ui.callback.ViewCallback;

public interface BankListView extends ViewCallback {
    /*
     * 显示银行列表
     */
    void showBanks(BankListBean bankListBean);

    void showError(String msg);


}
