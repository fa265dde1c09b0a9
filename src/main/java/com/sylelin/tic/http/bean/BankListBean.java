package com.sylelin.tic.http.bean;

import com.sylelin.tic.ui.bean.BankDetailBean;

import java.util.List;

/**
 * One page of banks; a page shorter than the page size is the last one.
 */
public class BankListBean extends HttpResponseBean {

    private List<BankDetailBean> data;

    public List<BankDetailBean> getData() {
        return data;
    }
}
