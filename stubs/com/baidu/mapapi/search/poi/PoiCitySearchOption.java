package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not served here): what to look for in which city.
 */
public class PoiCitySearchOption {

    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
