/*
 * Sets up the network-timeout dialog as non-cancelable, with a resend button that passes the
 * fragment's phoneList, read at click time, to mvpSendMessage.
 */
package com.zx.pjzs.ui.sms

import widget.TipOneDialog

class SendFailDialogSetup(private val factory: SendFailDialogFactory) : (TipOneDialog) -> Unit {
    override fun invoke(dialog: TipOneDialog) {
        dialog.apply {
            setTitle("网络超时")
            setContent("亲，网络超时,通知发送失败了，请点击重新发送")
            setCancelable(false)
            setOkText("重新发送")
            setOkFun {
                factory.fragment.mvpSendMessage(factory.fragment.phoneList)
            }
        }
    }
}
