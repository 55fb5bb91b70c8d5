/*
 * Shows a dialog that can't be cancelled, whose button counts down from 5 and dismisses it only
 * once the label reads plain 知道了 with no number.
 */
package com.zx.pjzs.ui.scan_dial

import android.widget.TextView

import base.BaseDialog

import com.zx.pjzs.R

import rx.countDown

import util.extended.setOnClick

class RechargePhoneBillDialog(activity: ScanDialPhoneActivity) : BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.recharge_phone_dialog

    override fun initData() {
        setCancelable(false)
    }

    /**
     * countDown is called as the dialog is constructed, not when it is shown, and dismiss disposes
     * the result so the callbacks stop touching the view.
     */
    private val dispose = countDown(5, { l ->
        findViewById<TextView>(R.id.tvOk).text = "知道了 ($l)"
    }, {
        findViewById<TextView>(R.id.tvOk).text = "知道了"
    })

    override fun initView() {
        findViewById<TextView>(R.id.tvOk).setOnClick {
            // Only closable once the countdown has finished
            if ("知道了" == findViewById<TextView>(R.id.tvOk).text)
                dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (!dispose.isDisposed)dispose.dispose()
    }
}
