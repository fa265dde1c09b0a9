/*
 * Filters the city list against typed text and hands the matches to the view. Empty or null input
 * produces an empty list, not the full list. A city matches if its name starts with the input, or
 * if the input starts with the city's first pinyin. For example, input "bj" matches every city
 * whose first pinyin is "b". Both tests are case-sensitive.
 */
package com.sylelin.tic.ui.presenter;

import android.text.TextUtils;

import com.sylelin.tic.ui.bean.CityBean;
import com.sylelin.tic.ui.view.CityListView;

import java.util.ArrayList;
import java.util.List;

public class CityFilterPresenter {
    private List<CityBean> cities = new ArrayList<>();
    private CityListView view;

    public CityFilterPresenter(List<CityBean> cities, CityListView view) {
        this.cities = cities;
        this.view = view;
    }

    public void filter(String input) {
        List<CityBean> filterCity = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            view.showCities(filterCity);
        } else {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getCityName().startsWith(input) || input.startsWith(cities.get(i).getFirstPinyin())) {
                    filterCity.add(cities.get(i));
                }
            }
            view.showCities(filterCity);
        }
    }
}
