// Stand-in for the Qiniu upload SDK (com.qiniu.android): an upload region.
package com.qiniu.android.common;

public final class FixedZone {
    public static final FixedZone zone2 = new FixedZone();
}
