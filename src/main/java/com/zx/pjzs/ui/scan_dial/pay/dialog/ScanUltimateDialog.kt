/*
 * Shows a fixed dialog with no caller input: the buy button and the close icon both only dismiss
 * it, and initView sets nothing.
 */
package com.zx.pjzs.ui.scan_dial.pay.dialog

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.BaseDialog

import com.zx.pjzs.R

import util.extended.dp
import util.extended.setOnClick

/**
 * 描述　: 至尊弹窗
 */
class ScanUltimateDialog(context: AppCompatActivity) : BaseDialog(
        context
) {
    override fun initView() {
    }

    override fun initData() {
        // Same 300 dp value the other scan-pay dialogs pass to with.
        with(300.dp)
        findViewById<TextView>(R.id.tvBuy).setOnClick {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClick {
            dismiss()
        }
    }

    override fun getLayoutID(): Int = R.layout.scan_ultimate_layout
}
