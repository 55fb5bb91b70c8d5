// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; init result callback.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
