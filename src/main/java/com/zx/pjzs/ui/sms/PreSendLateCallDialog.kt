/*
 * Builds a one-button tip dialog telling the user that group calls are blocked after 10 p.m. until
 * 7 a.m.; neither back nor an outside touch can close it.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import widget.TipOneDialog

internal object PreSendLateCallDialog : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipOneDialog(activity) {
            title = "晚上10点之后不可群呼"
            content = "亲，群呼电话是电话语音通知，当前时间太晚了哦，客户已经休息。请早上7点之后使用。"
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }
}
