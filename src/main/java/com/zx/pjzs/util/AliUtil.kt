/*
 * Wraps the Alibaba Baichuan trade SDK in a lazily created singleton that opens product links in
 * the Taobao client. isInit becomes true only after the asynchronous SDK init succeeds. Until
 * then, openUrl opens the link in the app's own web page and starts init again, so links opened
 * before init finishes, or after it fails, go to the web view. Failure messages from the SDK are
 * shown as toasts.
 */
package com.zx.pjzs.util

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.zx.pjzs.ui.web.openWeb
import util.toast
import util.extended.getApplication

/**
 *  @Description ali sdk 工具
 *
 */
class AliUtil {
    /**
     * Stays false if init fails, so every later openUrl call retries init.
     */
    var isInit = false

    companion object {
        @JvmStatic
        fun get(): AliUtil {
            return AliHolder.instance
        }
    }

    private object AliHolder {
        /**
         * The holder object with a lazy delegate creates one shared instance on the first get().
         * By default, Kotlin's lazy initialization is synchronized.
         */
        val instance: AliUtil by lazy { AliUtil() }
    }

    fun init() {
        AlibcTradeSDK.asyncInit(getApplication(), object : AlibcTradeInitCallback {
            override fun onFailure(err: Int, msg: String?) {
                msg?.apply { toast(this) }
            }

            override fun onSuccess() {
                isInit = true
            }
        })
    }

    /**
     * url is trimmed only for the SDK path; the web fallback receives it as passed.
     */
    fun openUrl(activity: Activity, url: String) {
        if (isInit) {
            val uu = url.trim()
            val webViewClient = WebViewClient()
            val webChromeClient = WebChromeClient()
            val showParams = AlibcShowParams()
            showParams.apply {
                // Native opens the link in the Taobao client. backUrl leads back to this app's
                // main screen through its own scheme. If the client cannot open, the fail mode
                // sends the user to download it.
                openType = OpenType.Native
                clientType = "taobao"
                backUrl = "pjzs://main"
                nativeOpenFailedMode =
                    AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD
            }
            val taokeParams = AlibcTaokeParams("", "", "")
            taokeParams.extraParams = HashMap<String, String>().apply {
                put("taokeAppkey", "YOUR_TAOKE_APP_KEY")
            }
            val trackParams: MutableMap<String, String> = HashMap()
            AlibcTrade.openByUrl(
                activity,
                "",
                uu,
                null,
                webViewClient,
                webChromeClient,
                showParams,
                taokeParams,
                trackParams,
                object : AlibcTradeCallback {
                    override fun onTradeSuccess(result: AlibcTradeResult?) {

                    }

                    override fun onFailure(code: Int, msg: String?) {
                        msg?.apply { toast(this) }
                    }
                })
        } else {
            // Init runs asynchronously, so it does not help the current link; only later calls can
            // take the SDK path.
            init()
            openWeb(getApplication(),url)
        }
    }


}
