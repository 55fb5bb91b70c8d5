/*
 * Holds a lazily created IWXAPI and static callback slots that WXPayEntryActivity invokes when
 * WeChat returns a result. share stores the caller's callbacks in operationSuccess and
 * operationFail, builds a webpage message, sends it and then starts a delay. All callbacks live in
 * the companion object, so each share replaces the previous share's callbacks. paySuccess and
 * payFail must be assigned by the caller before a payment result comes back.
 */
package com.zx.pjzs.wxapi

import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.disposables.Disposable
import rx.delay
import util.extended.getApplication
import util.extended.tooByteArray

class WxUtil {
    companion object {
        var operationSuccess: ((String) -> Unit)? = null
        var operationFail: (() -> Unit)? = null
        /**
         * Built on first use with the application context and registered with the app id once, so
         * every later share reuses the same registered instance.
         */
        private val mWxApi: IWXAPI by lazy {
            WXAPIFactory.createWXAPI(
                getApplication(),
                null
            ).also { it.registerApp("YOUR_WX_APP_ID") }
        }

        /**
         * 微信支付回调
         * @param paySuccess 支付成功回调
         * @param payFail 支付失败回调
         */
        var paySuccess: (() -> Unit)? = null
        var payFail: (() -> Unit)? = null

        //是否处于分享流程
        private var isShare = false


        /**
         * 调用微信分享网页  是否分享到朋友圈  false是分享到朋友圈
         * @param isShareToFriends 是否分享到朋友
         * @param shareSuccess 分享成功回调
         * @param shareFail 分享失败回调
         */
        fun share(
            url: String,
            title: String,
            description: String,
            thumbData: Bitmap,
            isShareToFriends: Boolean,
            shareSuccess: () -> Unit,
            shareFail: () -> Unit
        ) {
            isShare = true
            // The wrapper discards the String that the entry activity passes on success, so
            // shareSuccess takes no argument.
            operationSuccess = {
                shareSuccess()
            }
            operationFail = shareFail
            //初始化一个WXWebpageObject
            val webPage = WXWebpageObject()
            webPage.webpageUrl = url
            val msg = WXMediaMessage(webPage)
            msg.title = title
            msg.description = description
            msg.thumbData = thumbData.tooByteArray()
            //构建一个Req
            val req = SendMessageToWX.Req()
            // The transaction id is the type followed by System.currentTimeMillis(), which tags
            // this request with its send time.
            req.transaction = buildTransaction("webpage")
            req.message = msg
            // true selects WXSceneSession and false selects WXSceneTimeline.
            req.scene =
                if (isShareToFriends) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            mWxApi.sendReq(req)

            delayShare = delay(3)
        }


        private var delayShare: Disposable? = null
        private fun buildTransaction(type: String): String {
            return type + System.currentTimeMillis()
        }

    }
}
