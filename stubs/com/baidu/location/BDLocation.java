package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served here): one location as LocationClient reports
 * it; the address parts are null unless the client's option asked for the address.
 */
public class BDLocation {

    double latitude;
    double longitude;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
