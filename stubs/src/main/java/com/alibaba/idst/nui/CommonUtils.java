// Stand-in for Alibaba NUI TTS (com.alibaba.idst.nui): no speech engine here; the engine's workspace is the app's files dir.
package com.alibaba.idst.nui;

import android.content.Context;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static String getModelPath(Context context) {
        return context.getFilesDir().getPath();
    }
}
