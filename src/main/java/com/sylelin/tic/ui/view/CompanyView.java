/*
 * Shows one company's DataBean, or an empty state when there is nothing to show.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.http.bean.CompanyBean;

public interface CompanyView {

    void showEmpty();

    void showCompany(CompanyBean.DataBean dataBean);

}
