/*
 * Shows a dialog with a title and subtitle supplied by the caller. The OK button runs block and
 * then dismisses, while the close image only dismisses.
 */
package com.zx.pjzs.ui.dialog

import android.app.Activity

import base.BaseDialog

import com.zx.pjzs.R

import kotlinx.android.synthetic.main.sms_buy_dialog.*

class BuySmsDialog(
    context: Activity,
    private val content: String,
    private val contentSub:String,
    private val block: () -> Unit
) : BaseDialog(context) {
    override fun getLayoutID(): Int {
        return R.layout.sms_buy_dialog
    }

    override fun initData() {

    }

    override fun initView() {
        tvContentSendSms.text = content
        tvContentSendSmsSub.text = contentSub
        setOnClick(tvOk,imgClose){
            when (it.id) {
                tvOk.id -> {
                    // Here block runs before dismiss, so the dialog is still showing while block
                    // executes.
                    block()
                    dismiss()
                }
                imgClose.id -> {
                    dismiss()
                }
            }
        }
    }
}
