// Stand-in for BGAQRCode's BGAQRCodeUtil: camera debug logging and the screen orientation check.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;

public class BGAQRCodeUtil {
    private static final String TAG = "BGAQRCode";

    /**
     * Logs every message, whereas BGAQRCode logs only once its debug switch is on.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printRect(String prefix, Rect rect) {
        d(prefix + " " + rect.toShortString() + " " + rect.width() + "x" + rect.height());
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
