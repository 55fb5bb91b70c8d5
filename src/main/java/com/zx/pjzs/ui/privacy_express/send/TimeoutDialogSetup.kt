/*
 * Makes the timeout dialog non-cancelable with a single resend button, and that button sends the
 * original phone list again.
 */
package com.zx.pjzs.ui.privacy_express.send

import widget.TipOneDialog

class TimeoutDialogSetup(val factory: TimeoutDialogFactory, val activity: PrivacyExpressActivity) : (TipOneDialog) -> Unit {
    override fun invoke(it: TipOneDialog) {
        it.setTitle("网络超时")
        it.setContent("亲，网络超时,通知发送失败了，请点击重新发送")
        it.setCancelable(false)
        it.setOkText("重新发送")
        it.setOkFun(ResendAction(this))
    }
}
