package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (not served here; a service stand-in): it can't
 * look places up, so a city search finds one place named by the keyword, in the option's city,
 * at the point the location settings give (see LocationClient), and tells the listener on the
 * main thread. Before SDKInitializer.initialize, or with an empty keyword, it finds none.
 */
public class PoiSearch {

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
        Context context = SDKInitializer.getContext();
        PoiInfo poi = null;
        if (context != null && option.keyword != null && !option.keyword.isEmpty()) {
            BDLocation here = LocationClient.currentLocation(context, false);
            poi = new PoiInfo();
            poi.name = option.keyword;
            poi.city = option.city;
            poi.location = new LatLng(here.getLatitude(), here.getLongitude());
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
