/*
 * Receives the WeChat SDK result delivered to this activity and sends it to the static callbacks
 * in WxUtil: payment results go to the pay callbacks and share results go to the operation
 * callbacks. onCreate builds an IWXAPI and hands it the launching intent with this activity as
 * handler, so the SDK calls onReq or onResp from there. The activity then closes itself.
 */
package com.zx.pjzs.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity :AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //创建一个IWXAPI类对象
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxapi.handleIntent(intent,this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    //分享的时候走onResp（无论成功还是失败），支付成功回调也走这
    //支付取消、支付失败也走onResp
    override fun onResp(baseResp: BaseResp) {
        //5 为微信支付的回调类型
        if (baseResp.type == 5) {
            // errCode 0 counts as success, and any other code counts as failure. Each callback is
            // nullable, so if nothing was registered in WxUtil the result is dropped silently.
            if (baseResp.errCode==0) {
                WxUtil.paySuccess?.invoke()
            } else {
                WxUtil.payFail?.invoke()
            }
        }else if (baseResp is SendMessageToWX.Resp){
            if (baseResp.errCode==0) {
                WxUtil.operationSuccess?.invoke("分享成功")
            } else {
                WxUtil.operationFail?.invoke()
            }
        }
        // finish runs for every response type, including ones matched by neither branch, so this
        // activity never stays open after a response arrives.
        finish()
    }
}
