/*
 * Notice dialog whose close icon and OK text both only dismiss it.
 */
package com.zx.pjzs.view

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import kotlinx.android.synthetic.main.first_notify_dialog_layout.*
import util.extended.setOnClick

class FirstNotifyDialog(activity: FragmentActivity) : BaseDialog(activity){
    override fun getLayoutID(): Int = R.layout.first_notify_dialog_layout

    override fun initView() {

    }

    override fun initData() {
        // Listeners are attached in initData, not initView, which stays empty; both paths end in
        // the same dismiss.
        ivClose.setOnClick { dismiss() }
        tvOK.setOnClick { dismiss() }
    }
}
