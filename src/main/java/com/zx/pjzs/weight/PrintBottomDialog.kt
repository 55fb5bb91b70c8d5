/*
 * Shows a dialog with three buttons: cancel only closes it, while the SMS and phone buttons first
 * run the matching constructor callback and then close it.
 */
package com.zx.pjzs.weight

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import util.ScreenUtils
import util.extended.setOnClick

class PrintBottomDialog(activity: FragmentActivity,val smsFun:()->Unit,val phoneFun:()->Unit) : BaseDialog(activity){
    override fun initData() {

    }

    override fun initView() {
        with(ScreenUtils.screenWidth)
        bottom()
        findViewById<TextView>(R.id.tvCancel).setOnClick {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSms).setOnClick {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            smsFun()
            dismiss()
        }
        findViewById<TextView>(R.id.tvPhone).setOnClick {
            phoneFun()
            dismiss()
        }
    }

    override fun getLayoutID() = R.layout.prnt_bottom_select_dialog
}
