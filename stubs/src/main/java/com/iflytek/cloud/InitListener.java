// Stand-in for iFlytek MSC (com.iflytek.cloud): no speech service here; told the engine's init code.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
