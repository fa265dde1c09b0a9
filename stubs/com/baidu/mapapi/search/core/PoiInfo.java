package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK (not served here): one place a POI search found.
 */
public class PoiInfo {

    public String name;
    public String city;
    public LatLng location;
}
