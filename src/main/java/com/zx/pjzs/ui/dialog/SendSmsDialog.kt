/*
 * Shows a confirmation dialog with a subtitle supplied by the caller. Cancel only dismisses. OK
 * dismisses first and then runs block, so block runs only when OK is tapped.
 */
package com.zx.pjzs.ui.dialog

import android.app.Activity

import base.BaseDialog

import com.zx.pjzs.R

import kotlinx.android.synthetic.main.send_sms_dialog.*

class SendSmsDialog(
    context: Activity,
    private val contentSub:String,
    private val block: () -> Unit
) : BaseDialog(context) {
    override fun getLayoutID(): Int {
        return R.layout.send_sms_dialog
    }

    override fun initData() {

    }

    override fun initView() {
        tvContentSendSmsSub.text = contentSub
        setOnClick(tvCancel,tvOk){
            when (it.id) {
                tvCancel.id -> {
                    dismiss()
                }
                tvOk.id -> {
                    dismiss()
                    block()
                }
            }
        }
    }
}
