// Stand-in for AndroidAutoSize (me.jessyan.autosize): density adaptation is not done; system density stays.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
