/*
 * Shows a dropdown for choosing a time range. The init block inflates the layout, checks the radio
 * button that matches index, and then wires every button so that choosing it reports a label and a
 * span in days through click and closes the popup.
 */
package com.zx.pjzs.ui.send_records

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton

import com.zx.pjzs.R

@SuppressLint("InflateParams")
class FilterTimePopWindow(context: Activity, private val index: Int, private val click: (name: String, day: Int) -> Unit) : PopupWindow(context) {
    companion object {
        private const val TAG = "FilterTimePopWindow"
    }

    private val view = View.inflate(context, R.layout.pop_filter_time, null)

    init {
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        initView()
        initPopWindow()
    }

    private fun initPopWindow() {
        contentView = view
        // Being focusable and outside-touchable lets a tap outside the content close the popup.
        isFocusable = true
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
    }

    private fun initView() {
        val rbt_filter_time_today = view.findViewById<RadioButton>(R.id.rbt_filter_time_today)
        val rbt_filter_time_near_one_week = view.findViewById<RadioButton>(R.id.rbt_filter_time_near_one_week)
        val rbt_filter_time_near_one_month = view.findViewById<RadioButton>(R.id.rbt_filter_time_near_one_month)

        // The preset is checked before the listeners below are attached, so it never triggers
        // click.
        when (index) {
            0 -> {
                rbt_filter_time_today.isChecked = true
                dismiss()
            }
            1 -> {
                rbt_filter_time_near_one_week.isChecked = true
                dismiss()
            }
            2 -> {
                rbt_filter_time_near_one_month.isChecked = true
                dismiss()
            }
        }

        // Only a change to checked reports anything, with 0 days for today, 7 for a week and 30
        // for a month.
        rbt_filter_time_today.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {click("只看今天", 0);dismiss()} }
        rbt_filter_time_near_one_week.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {click("一周内", 7);dismiss() }}
        rbt_filter_time_near_one_month.setOnCheckedChangeListener { _, isChecked -> if (isChecked) {click("一个月内", 30);dismiss() }}

    }
}
