// Stand-in for EasyProtector (com.lahm.library): finds the Xposed bridge class and tries to switch its hooks off.
package com.lahm.library;

import java.lang.reflect.Field;

public class SecurityCheckUtil {
    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    static Class<?> xposedBridge() {
        try {
            return ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public boolean tryShutdownXposed() {
        try {
            Field f = xposedBridge().getDeclaredField("disableHooks");
            f.setAccessible(true);
            f.set(null, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
