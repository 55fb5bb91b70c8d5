/*
 * Shows a dialog whose buy button carries the caller's text; tapping it closes the dialog and then
 * runs the buy callback, while the close icon only dismisses.
 */
package com.zx.pjzs.ui.scan_dial.pay.dialog

import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.BaseDialog

import com.zx.pjzs.R

import util.extended.dp
import util.extended.setOnClick

class ScanExpDialog(context: AppCompatActivity, private val text: String, private val buy: () -> Unit) : BaseDialog(
        context
) {
    override fun initView() {
        findViewById<TextView>(R.id.tvBuy).text=text
    }

    override fun initData() {
        with(300.dp)
        // Dismiss runs before buy, so buy is invoked with the dialog already dismissed.
        findViewById<TextView>(R.id.tvBuy).setOnClick {
            dismiss()
            buy()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClick {
            dismiss()
        }
    }

    override fun getLayoutID(): Int = R.layout.scan_exp_layout
}
