// Stand-in for EasyProtector (com.lahm.library): plain platform checks for root (an su binary), Xposed and emulator builds.
package com.lahm.library;

import android.content.Context;
import android.os.Build;
import java.io.File;

public final class EasyProtectorLib {
    private EasyProtectorLib() {
    }

    public static boolean checkIsRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/", "/su/bin/"})
            if (new File(dir + "su").exists()) return true;
        return false;
    }

    public static boolean checkIsXposedExist() {
        return SecurityCheckUtil.xposedBridge() != null;
    }

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        boolean found = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.matches("goldfish|ranchu|vbox86")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk");
        if (found && callback != null)
            callback.findEmulator(Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT);
        return found;
    }
}
