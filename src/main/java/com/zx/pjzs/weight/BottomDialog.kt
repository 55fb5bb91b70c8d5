/*
 * Bottom selection dialog with SMS, phone and cancel buttons. Each action runs its constructor
 * callback and then dismisses; cancel only dismisses.
 */
package com.zx.pjzs.weight

import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import base.BaseDialog

import com.zx.pjzs.R

import util.ScreenUtils
import util.extended.setOnClick

class BottomDialog(
    activity: FragmentActivity,
    val smsFun:(()->Unit),
    val phoneFun:(()->Unit)
): BaseDialog(activity) {
    override fun getLayoutID(): Int {
        return R.layout.bottom_select_dialog
    }

    override fun initView() {
        with(ScreenUtils.screenWidth)
        bottom()
        findViewById<TextView>(R.id.tvCancel).setOnClick{
            dismiss()
        }
        findViewById<TextView>(R.id.tvSms).setOnClick{
            // Each callback runs before dismiss(), while the dialog is still on screen.
            smsFun.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvPhone).setOnClick{
            phoneFun.invoke()
            dismiss()
        }
    }

    override fun initData() {

    }

}
