/*
 * Shows a charge notice for photo pickup, taking its text from an explicit title or from the
 * remaining free-day count, and wires the close, later and recharge buttons. Only the recharge
 * button runs okBlock, and it does so after the dialog is dismissed; close and later just dismiss.
 */
package com.zx.pjzs.ui.new_takeup

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import base.BaseDialog

import com.zx.pjzs.R

/**
 * 拍照取件收费提示弹窗
 */
class TakeUpVipDialog(
    context: Activity,
    private val count: Int,
    private val hideLater:Boolean = false,
    private val title:String? = null,
    private val okBlock: () -> Unit
) :
    BaseDialog(context) {

    override fun getLayoutID(): Int {
        return R.layout.take_up_vip_dialog
    }

    override fun initData() {}

    override fun initView() {
        title?.let {
            findViewById<TextView>(R.id.take_up_vip_title).text = it
        } ?: let {
            if (count > 0) {
                findViewById<TextView>(R.id.take_up_vip_title).text = "拍照取件即将收费\n您还可以免费使用${count}天"
                findViewById<TextView>(R.id.take_up_vip_recharge_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.take_up_vip_recharge_hint).text =
                    "（${count}天后开始计费）"
            } else {
                findViewById<TextView>(R.id.take_up_vip_title).text =
                    "拍照取件为收费功能 请充值后使用，感谢理解"
                findViewById<TextView>(R.id.take_up_vip_recharge_hint).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.take_up_vip_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_take_up_later).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.btn_take_up_recharge).setOnClickListener {
            dismiss()
            okBlock()
        }
        // This runs after the text branches, so it hides the hint even when a positive count made
        // it visible.
        if (hideLater) {
            findViewById<Button>(R.id.btn_take_up_later).visibility = View.GONE
            findViewById<TextView>(R.id.take_up_vip_recharge_hint).visibility = View.GONE
        }
    }

}
