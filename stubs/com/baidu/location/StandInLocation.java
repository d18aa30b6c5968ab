// Stand-in setting for the Baidu location SDK (no such class in the SDK): the fix the stand-in LocationClient
// delivers. Unset (the default), it delivers a failure location.
package com.baidu.location;

public final class StandInLocation {
    static volatile boolean set;
    static volatile double latitude;
    static volatile double longitude;
    static volatile String address;

    private StandInLocation() {
    }

    public static void set(double latitude, double longitude, String address) {
        StandInLocation.latitude = latitude;
        StandInLocation.longitude = longitude;
        StandInLocation.address = address;
        set = true;
    }

    public static void clear() {
        set = false;
    }
}
