package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): receives LocationClient's fixes.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
