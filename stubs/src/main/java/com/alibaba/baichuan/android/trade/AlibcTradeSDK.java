// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; init always reports failure.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {
    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onFailure(-1, null);
    }
}
