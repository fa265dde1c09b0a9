package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK (not served): a place found by PoiSearch.
 */
public class PoiInfo {
    public String name;
    public String city;
    public LatLng location;
}
