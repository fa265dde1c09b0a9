package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not served): receives a PoiSearch's result.
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
