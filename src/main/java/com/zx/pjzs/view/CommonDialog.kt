/*
 * Shows an image popup from a CommonDialogData: initData loads backgroundLink into ivImg, and
 * tapping the image launches action as a URI intent; ivClose only dismisses.
 */
package com.zx.pjzs.view

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import com.zx.pjzs.bean.CommonDialogData
import kotlinx.android.synthetic.main.common_dialog_layout.*
import util.extended.loadUrl
import util.extended.setOnClick

class CommonDialog(activity: FragmentActivity, val data: CommonDialogData) : BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.common_dialog_layout

    override fun initView() {
        ivClose.setOnClick { dismiss() }
    }

    override fun initData() {
        ivImg.loadUrl(data.backgroundLink)
        ivImg.setOnClick {
            try {
                val link = Intent().apply {
                    // Inside apply, data means Intent.data, so the qualified label is needed to
                    // read the dialog's own CommonDialogData.
                    data = Uri.parse(this@CommonDialog.data.action)
                }
                // Any launch failure is swallowed, and the dialog is dismissed either way.
                contextAct.startActivity(link)
            } catch (e: Exception) {

            }
            dismiss()
        }
    }
}
