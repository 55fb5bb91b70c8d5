/*
 * Sets up the send-timeout TipOneDialog. Its button resends to the phone list that the activity
 * holds at the moment of the tap.
 */
package com.zx.pjzs.ui.privacy_express.send

import widget.TipOneDialog

/**
 * 发送通知超时弹窗
 */
class NetworkTimeoutDialogSetup(private val activity: PrivacyExpressActivity) : (TipOneDialog) -> Unit {

    override fun invoke(it: TipOneDialog) {
        it.title = "网络超时"
        it.content = "亲，网络超时,通知发送失败了，请点击重新发送"
        it.setCancelable(false)
        it.okText = "重新发送"
        it.okFun = {
            activity.mvpSendMessage(activity.getPhoneList())
        }
    }
}
