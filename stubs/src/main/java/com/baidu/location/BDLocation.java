// Stand-in for Baidu location (com.baidu.location): a location result, its type and where it is.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerDecryptError = 162;
    public static final int TypeServerError = 167;
    public static final int TypeServerCheckKeyError = 505;

    /**
     * Only type and coordinates exist here; Baidu's result also carries address, radius and more,
     * and has setters.
     */
    private final int locType;
    private final double latitude, longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
