/*
 * Shows a fixed completion layout; its only behavior is the tvOk click listener set in initView,
 * which dismisses the dialog.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.widget.TextView
import base.BaseDialog
import com.zx.pjzs.R

class CourseDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutID(): Int = R.layout.course_complete_layout

    override fun initView() {
        setOnClick(findViewById<TextView>(R.id.tvOk)){
            when(it.id){
                com.guideview.R.id.tvOk -> dismiss()
            }
        }
    }

    override fun initData() {

    }
}
