package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (not served here; a service stand-in): it knows
 * the cities of the app's area list (assets/area.json) and of its hot_city list at their centres,
 * and a city search finds the one the keyword names, with or without 市, and tells the listener
 * on the main thread.
 * Before SDKInitializer.initialize, or with a keyword it doesn't know, it finds none.
 */
public class PoiSearch {

    private static final Map<String, LatLng> CITIES = new HashMap<>();

    static {
        CITIES.put("北京市", new LatLng(39.9042, 116.4074));
        CITIES.put("上海市", new LatLng(31.2304, 121.4737));
        CITIES.put("南京市", new LatLng(32.0603, 118.7969));
        CITIES.put("苏州市", new LatLng(31.2990, 120.5853));
        CITIES.put("杭州市", new LatLng(30.2741, 120.1551));
        CITIES.put("宁波市", new LatLng(29.8683, 121.5440));
        CITIES.put("郑州市", new LatLng(34.7466, 113.6254));
        CITIES.put("济源市", new LatLng(35.0672, 112.6020));
        CITIES.put("广州市", new LatLng(23.1291, 113.2644));
        CITIES.put("深圳市", new LatLng(22.5431, 114.0579));
        CITIES.put("天津市", new LatLng(39.0842, 117.2009));
        CITIES.put("武汉市", new LatLng(30.5928, 114.3055));
        CITIES.put("成都市", new LatLng(30.5728, 104.0668));
        CITIES.put("重庆市", new LatLng(29.5630, 106.5516));
        CITIES.put("西安市", new LatLng(34.3416, 108.9398));
    }

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        String city = option.keyword == null || option.keyword.endsWith("市") ? option.keyword : option.keyword + "市";
        PoiInfo poi = null;
        if (SDKInitializer.getContext() != null && CITIES.containsKey(city)) {
            poi = new PoiInfo();
            poi.name = option.keyword;
            poi.city = city;
            poi.location = CITIES.get(city);
        }
        final PoiResult result = new PoiResult(poi == null ? null : Collections.singletonList(poi));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
