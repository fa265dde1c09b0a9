/*
 * Fetches one organisation's details by acceptor id and passes the data to the view. Requests are
 * tagged "CompanyDetail" so cancelRequest can drop them by that tag. A reply with null data and
 * any failure both leave the view as it was.
 */
package com.sylelin.tic.ui.presenter;

import android.content.Context;

import com.sylelin.tic.http.ResultCallback;
import com.sylelin.tic.http.api.HttpManager;
import com.sylelin.tic.http.bean.CompanyBean;
import com.sylelin.tic.ui.view.CompanyView;

public class CompanyDetailPresenter {
    private Context context;
    private CompanyView view;

    public CompanyDetailPresenter(Context context, CompanyView view) {
        this.context = context;
        this.view = view;
    }

    public void loadCompanyDetail(String acceptorId) {
        HttpManager.getInstance().getOrgMsg(acceptorId, "CompanyDetail", new ResultCallback<CompanyBean>() {
            @Override
            public void onSuccess(CompanyBean result) {
                if (result.getData() != null) {
                    view.showCompany(result.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Cancels every pending call that carries the "CompanyDetail" tag, including ones started by
     * other instances.
     */
    public void cancelRequest() {
        HttpManager.getInstance().cancelCalls("CompanyDetail");
    }
}
