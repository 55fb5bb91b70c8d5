// Stand-in for Baidu location (com.baidu.location): a location result, here only its result type.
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

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }
}
