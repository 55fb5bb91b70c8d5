/*
 * Builds a non-cancelable one-button dialog titled as a send failure, whose content puts a reason
 * label in front of the given error text.
 */
package com.zx.pjzs.ui.privacy_express.send

import base.BaseDialog
import widget.TipOneDialog

class SendFailedDialogFactory(val error: String) : (PrivacyExpressActivity) -> BaseDialog {
    override fun invoke(activity: PrivacyExpressActivity) = TipOneDialog(activity, object : (TipOneDialog) -> Unit {
        override fun invoke(it: TipOneDialog) {
            it.setTitle("发送失败")
            it.setCancelable(false)
            it.setContent("原因：$error")
        }
    })
}
