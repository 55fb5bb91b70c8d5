/*
 * Shows a dialog whose only button dismisses it, and records in showTime when initData runs.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.widget.TextView
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.setOnClick

class TemplateReviewDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutID(): Int {
        return R.layout.template_review_layout
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvOk).also {
            setOnClick(it) {
                dismiss()
            }
        }
    }

    override fun initData() {
        showTime = System.currentTimeMillis()
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and stays 0 until one is
         * initialized.
         */
        var showTime = 0L
    }
}
