/*
 * Builds, for a given activity, a one-button tip dialog warning that the account is abnormal;
 * neither back nor an outside touch can close it.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import widget.TipOneDialog

internal object AccountErrorDialog : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return TipOneDialog(activity) {
            title = "异常提醒"
            content = "账号异常，请联系客服"
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }
}
