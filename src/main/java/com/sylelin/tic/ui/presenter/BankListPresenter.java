/*
 * Fetches one page of banks matching a name and number from the server and hands the parsed result
 * to a BankListView, or tells the view that an error occurred, passing an empty message. Requests
 * carry the tag "toolQuery", which onError uses to cancel any that are still in flight.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.BankListBean;
import com.sylelin.tic.ui.bean.BankDetailBean;
import com.sylelin.tic.ui.presenter.callback.ActionCallback;
import com.sylelin.tic.ui.view.BankListView;

import java.util.ArrayList;
import java.util.List;

public class BankListPresenter implements ActionCallback {

    private List<BankDetailBean> bankList = new ArrayList<>();
    private Context context;

    private BankListView view;

    public BankListPresenter(Context context, BankListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        // Cancels every pending call tagged "toolQuery", which includes the loadBankList request
        // below.
        HttpManager.getInstance().cancelCalls("toolQuery");
    }

    /**
     * 银行列表
     */
    public void loadBankList(String bankName, String bankNo, int page) {
        // Banks are requested 20 per page for the given bank name and number.
        HttpManager.getInstance().queryBank(bankName, bankNo, page, 20, "toolQuery", new ResultCallback<BankListBean>() {
            @Override
            public void onSuccess(BankListBean result) {
                view.showBanks(result);
            }

            @Override
            public void onFailure(String error) {
                // The error text is discarded; the view gets an empty string.
                view.showError("");
            }
        });
    }
}
