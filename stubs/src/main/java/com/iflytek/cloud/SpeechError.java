// Stand-in for iFlytek MSC (com.iflytek.cloud): no speech service here; an engine error.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
