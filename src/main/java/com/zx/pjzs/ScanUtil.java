/*
 * Hands a camera frame, with its rectangle bounds, orientation and type, to the recognizer held by
 * BaseApp, which reports barcode and phone results through the given listener.
 */
package com.zx.pjzs;

import com.intsig.exp.sdk.IRecogBarAndPhoneListener;
import com.zx.pjzs.base.BaseApp;

public class ScanUtil {
    public static void scan(byte[] data, int width, int height, int left, int top, int right, int bottom, int orientation, int type, boolean enabled, IRecogBarAndPhoneListener listener, float scale, int extra) {
        BaseApp.get().getEx().recognizeExpAndBar(data, width, height, left, top, right, bottom, orientation, type, enabled, listener);
    }
}
