package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): what a LocationClient reports: the
 * address too or only the point, once or every scanSpan milliseconds (1000 or more).
 */
public class LocationClientOption {

    boolean needAddress;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
