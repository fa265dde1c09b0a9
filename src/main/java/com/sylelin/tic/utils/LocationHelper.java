package com.sylelin.tic.utils;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sylelin.tic.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device through Baidu and keeps the place in the settings the presenters read:
 * latitude and longitude (float), province, city and district. Handlers waiting for a location get
 * message LOCATED; a place search answers with message POI_FOUND carrying the PoiInfo.
 */
public class LocationHelper {

    public static final int LOCATED = 15;
    public static final int POI_FOUND = 17;

    private static LocationHelper instance;
    private LocationClient client;
    private final List<Handler> waiting = new ArrayList<>();

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /** Locates once; handler (may be null) is told when the place is stored. */
    public void startLocation(Handler handler) {
        if (handler != null) {
            waiting.add(handler);
        }
        if (client == null) {
            client = new LocationClient(BaseApplication.getContext());
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    client.stop();
                    PreferenceHelper prefs = PreferenceHelper.getInstance();
                    prefs.putFloat("latitude", (float) location.getLatitude());
                    prefs.putFloat("longitude", (float) location.getLongitude());
                    prefs.putString("province", location.getProvince());
                    prefs.putString("city", location.getCity());
                    prefs.putString("district", location.getDistrict());
                    for (Handler waiter : waiting) {
                        waiter.sendEmptyMessage(LOCATED);
                    }
                    waiting.clear();
                }
            });
        }
        client.start();
    }

    /** Looks for a place by name in the stored city; handler gets the first place found. */
    public void searchPoi(String keyword, final Handler handler) {
        // the map SDK searches once it is initialized with the app
        SDKInitializer.initialize(BaseApplication.getContext());
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                if (result.getAllPoi() != null && !result.getAllPoi().isEmpty()) {
                    handler.sendMessage(handler.obtainMessage(POI_FOUND, result.getAllPoi().get(0)));
                }
            }
        });
        search.searchInCity(new PoiCitySearchOption()
                .city(PreferenceHelper.getInstance().getString("city", ""))
                .keyword(keyword));
    }
}
