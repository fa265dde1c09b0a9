package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu location SDK's LocationClient (not served here; a device stand-in): once
 * started it reports, on the main thread, the location the default SharedPreferences give
 * (stub_location_latitude, stub_location_longitude, stub_location_province, stub_location_city,
 * stub_location_district; strings or numbers), by default a point in Shanghai (上海市 黄浦区), to
 * its listeners: once, or every scanSpan ms of its option until stopped.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation(context, option.needAddress);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** The location the settings give now. */
    private static BDLocation currentLocation(Context context, boolean withAddress) {
        Map<String, ?> settings = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(setting(settings, "stub_location_latitude", "31.2304"));
        location.longitude = Double.parseDouble(setting(settings, "stub_location_longitude", "121.4737"));
        if (withAddress) {
            location.province = setting(settings, "stub_location_province", "上海市");
            location.city = setting(settings, "stub_location_city", "上海市");
            location.district = setting(settings, "stub_location_district", "黄浦区");
        }
        return location;
    }

    private static String setting(Map<String, ?> settings, String key, String fallback) {
        Object value = settings.get(key);
        return value == null ? fallback : String.valueOf(value);
    }
}
