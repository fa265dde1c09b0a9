package com.sylelin.tic.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Watches where the device is through the Baidu location client: once started, the listener gets
 * a fix with its address every few seconds until stopMonitor.
 */
public class LocationUtil {
    private static final int SCAN_SPAN_MS = 5000;
    private final LocationClient locationClient;
    private final BDLocationListener listener;

    public LocationUtil(Context context, BDLocationListener listener) {
        this.listener = listener;
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setScanSpan(SCAN_SPAN_MS);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(listener);
    }

    public void startMonitor() {
        locationClient.start();
    }

    public void stopMonitor() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(listener);
    }
}
