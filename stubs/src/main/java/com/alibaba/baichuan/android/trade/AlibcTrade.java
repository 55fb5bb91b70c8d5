// Stand-in for Alibaba Baichuan (Taobao trade): no trade SDK here; opening a link always reports failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import java.util.Map;

public final class AlibcTrade {
    private AlibcTrade() {
    }

    /**
     * Always fails through the callback with -1 here, unlike Baichuan, which opens the link.
     */
    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        callback.onFailure(-1, null);
        return -1;
    }
}
