/*
 * Builds a one-button tip dialog saying SMS notices cannot be sent between midnight and 5 a.m.;
 * neither back nor an outside touch can close it.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import widget.TipOneDialog

internal object ZeroHourDialog : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipOneDialog(activity) {
            title = "晚上0点之后不可发送短信通知"
            content = "亲太晚了，0点到早5点不可发送短信通知"
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }
}
