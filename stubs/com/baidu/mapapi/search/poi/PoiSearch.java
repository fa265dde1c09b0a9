package com.baidu.mapapi.search.poi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Collections;

/**
 * Stand-in for the Baidu search SDK (not served): there is no map data here, so a search finds one
 * place named by the keyword, in the city asked for, at the place the location stand-in reports
 * (LocationClient's setting). The result comes on the main thread.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                BDLocation here = LocationClient.read(application());
                PoiInfo poi = new PoiInfo();
                poi.name = option.keyword;
                poi.city = option.city;
                poi.location = new LatLng(here.getLatitude(), here.getLongitude());
                listener.onGetPoiResult(new PoiResult(Collections.singletonList(poi)));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
