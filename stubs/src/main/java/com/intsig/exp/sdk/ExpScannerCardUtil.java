// Stand-in for the Intsig express OCR SDK (com.intsig.exp.sdk): the native engine is not here, so each frame reports a recognition error.
package com.intsig.exp.sdk;

public class ExpScannerCardUtil {
    private static final int ERROR_ENGINE_NOT_AVAILABLE = -1;

    /** No engine and no licence check here: always refused (0 would mean ready). */
    public int initRecognizer(android.content.Context context, String appKey) {
        return ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void recognizeExpAndBar(byte[] data, int width, int height, int left, int top, int right, int bottom,
                                   int orientation, int type, boolean enabled, IRecogBarAndPhoneListener listener) {
        listener.onRecognizeError(ERROR_ENGINE_NOT_AVAILABLE);
    }

    public void releaseExpRecognizer() {
    }
}
