package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served): no device location here. start() reports, on
 * the main thread, the place the setting "stub_location" gives as
 * "latitude,longitude,province,city,district" (default: central Shanghai), until stop().
 */
public class LocationClient {
    public static final String KEY_LOCATION = "stub_location";
    static final String DEFAULT_LOCATION = "31.2304,121.4737,上海市,上海市,黄浦区";

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = read(context);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** The place the setting gives. */
    public static BDLocation read(Context context) {
        String[] parts = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOCATION, DEFAULT_LOCATION).split(",");
        return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[2], parts[3], parts[4]);
    }
}
