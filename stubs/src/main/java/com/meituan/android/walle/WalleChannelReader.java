// Stand-in for Walle (com.meituan.android.walle): this build carries no channel, so none is read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** Returns the channel written into the APK, or null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
