package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not served here): told the result of a POI search.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);
}
