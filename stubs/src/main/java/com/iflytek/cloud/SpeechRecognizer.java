// Stand-in for iFlytek MSC (com.iflytek.cloud): no speech service here; createRecognizer reports an init error and gives no recognizer.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private static final int ERROR_ENGINE_NOT_AVAILABLE = -1;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(ERROR_ENGINE_NOT_AVAILABLE);
        return null;
    }

    public boolean setParameter(String key, String value) {
        return false;
    }

    public int startListening(RecognizerListener listener) {
        return ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
