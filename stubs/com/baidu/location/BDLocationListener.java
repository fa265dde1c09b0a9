package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): told each location a started
 * LocationClient reports.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
