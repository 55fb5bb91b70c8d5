// Stand-in for Alibaba NUI TTS (com.alibaba.idst.nui): no speech engine here; the engine's callback.
package com.alibaba.idst.nui;

public interface INativeTtsCallback {
    enum TtsEvent { TTS_EVENT_START, TTS_EVENT_PAUSE, TTS_EVENT_RESUME }

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String info, int infoLen, byte[] data);

    void onTtsVolCallback(int vol);
}
