/*
 * Tells the user that a waybill was already photographed at the given time and offers three
 * choices. Each button runs its own callback first and then dismisses the dialog.
 */
package com.zx.pjzs.ui.photograph_pickup

import base.BaseDialog

import com.zx.pjzs.R

import kotlinx.android.synthetic.main.reply_photo_layout.*

import util.extended.setOnClick

class ReplaceDialog(
    activity: ScanResultActivity,
    private val oddNum: String,
    val time: String,
    private val tipOnClock: () -> Unit,
    private val cancelOnClock: () -> Unit,
    private val confirmClock: () -> Unit
) : BaseDialog(activity) {

    override fun getLayoutID() = R.layout.reply_photo_layout

    override fun initData() {}

    override fun initView() {
        // oddNum and time are inserted exactly as passed in, with no formatting.
        tvContent.text = "单号${oddNum}的快递在 $time 已经拍照取件"
        tvTip.setOnClick {
            tipOnClock.invoke()
            dismiss()
        }
        tvCancel.setOnClick {
            cancelOnClock.invoke()
            dismiss()
        }
        tvOk.setOnClick {
            confirmClock.invoke()
            dismiss()
        }
    }
}
