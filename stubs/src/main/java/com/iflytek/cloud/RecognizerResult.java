// Stand-in for iFlytek MSC (com.iflytek.cloud): no speech service here; a recognition result (never made here).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
