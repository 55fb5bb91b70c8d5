// Stand-in for EasyProtector (com.lahm.library): multi-open checks the platform can answer (data dir, APK, uid, processes).
package com.lahm.library;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

public class VirtualApkCheckUtil {
    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    private static boolean report(boolean suspect, VirtualCheckCallback callback) {
        if (suspect && callback != null) callback.findSuspect();
        return suspect;
    }

    /** A cloner keeps the app's data inside its own data dir. */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        String path = context.getFilesDir().getPath();
        return report(path.indexOf("/data/") != path.lastIndexOf("/data/"), callback);
    }

    /** The APK being run must belong to the package name the app runs as. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageArchiveInfo(context.getApplicationInfo().sourceDir, 0);
        } catch (Exception ignored) {
        }
        return report(info != null && !context.getPackageName().equals(info.packageName), callback);
    }

    /** Other packages sharing this app's uid. */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        String[] pkgs = ActivityThread.currentApplication().getPackageManager().getPackagesForUid(Process.myUid());
        return report(pkgs != null && pkgs.length > 1, callback);
    }

    /** Processes of this uid that run under another package's name. */
    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        Context context = ActivityThread.currentApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean suspect = false;
        if (am.getRunningAppProcesses() != null)
            for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
                suspect |= p.uid == Process.myUid() && !p.processName.startsWith(context.getPackageName());
        return report(suspect, callback);
    }
}
