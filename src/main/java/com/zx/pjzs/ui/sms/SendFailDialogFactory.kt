/*
 * Creates the send-failure TipOneDialog for an activity, passing a SendFailDialogSetup that holds
 * this factory so it can reach the fragment.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import widget.TipOneDialog

/**
 * 发送失败弹窗
 *
 * @property fragment SendFragment
 */
class SendFailDialogFactory(val fragment: SendFragment) : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipOneDialog(activity, SendFailDialogSetup(this))
    }
}
