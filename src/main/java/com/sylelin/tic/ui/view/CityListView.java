/*
 * Receives the full list of CityBean entries to display in one call.
 */
package com.sylelin.tic.ui.view;

import com.sylelin.tic.ui.bean.CityBean;

import java.util.List;

public interface CityListView {

    void showCities(List<CityBean> cities);
}
