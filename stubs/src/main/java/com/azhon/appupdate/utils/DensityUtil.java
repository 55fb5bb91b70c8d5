// Stand-in for AppUpdate's DensityUtil (com.azhon.appupdate.utils): dp to px with the display density.
package com.azhon.appupdate.utils;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
