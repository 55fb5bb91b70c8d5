/*
 * Shows a warning dialog whose content the caller fills: initData hands the dialog to setData,
 * then wires the close icon to dismiss.
 */
package com.zx.pjzs.ui.scan_dial.pay.dialog

import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import base.BaseDialog

import com.zx.pjzs.R

import util.extended.dp
import util.extended.setOnClick

class ScanWarnDialog(context: AppCompatActivity, private val setData: (ScanWarnDialog) -> Unit) : BaseDialog(
        context
) {
    override fun initView() {
    }

    override fun initData() {
        with(300.dp)
        // Called on every initData, before the close listener is set.
        setData(this)
        findViewById<ImageView>(R.id.ivClose).setOnClick {
            dismiss()
        }
    }

    override fun getLayoutID(): Int = R.layout.scan_warn_layout
}
