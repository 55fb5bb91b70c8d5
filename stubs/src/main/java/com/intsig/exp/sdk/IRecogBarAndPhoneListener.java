// Stand-in for the Intsig express OCR SDK (com.intsig.exp.sdk): recognition results of one frame.
package com.intsig.exp.sdk;

public interface IRecogBarAndPhoneListener {
    void onRecognizeError(int code);

    void onRecognizeExpAndPhone(String phone, String code);
}
