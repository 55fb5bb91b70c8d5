// Stand-in for Alibaba NUI TTS (com.alibaba.idst.nui): no speech engine here; initialize refuses, so nothing is ever spoken.
package com.alibaba.idst.nui;

public class NativeNui {
    private static final int NOT_AVAILABLE = -1;
    private static final NativeNui INSTANCE = new NativeNui();

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public int tts_initialize(INativeTtsCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        return NOT_AVAILABLE;
    }

    public int setparamTts(String param, String value) {
        return NOT_AVAILABLE;
    }

    public int startTts(String priority, String taskId, String text) {
        return NOT_AVAILABLE;
    }

    public int pauseTts() {
        return NOT_AVAILABLE;
    }

    public int release() {
        return 0;
    }
}
