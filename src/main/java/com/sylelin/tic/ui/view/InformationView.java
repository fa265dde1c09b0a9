/*
 * Shows InformationBean lists, either a single list or a list with a separate banner list, plus
 * empty and retry states.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.ui.bean.InformationBean;

import java.util.List;

public interface InformationView {

    void showEmpty();

    void showRetry();

    void showInformation(List<InformationBean> informationBeans);

    void showInformationPages(List<InformationBean> informationList, List<InformationBean> banners);

}
