/*
 * Builds a focusable, wrap-content popup that offers four sort orders for pick-up codes. Choosing
 * a radio button passes the matching PickUpCode and its display label to block, then closes the
 * popup. When the window is created, the button for the current code is checked.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import com.zx.pjzs.R
import com.zx.pjzs.bean.PickUpCode
import util.extended.setOnClick

/**
 * 排序类型选择窗口
 */
class SortTypePopWindow(context: Activity, private val code: PickUpCode, private val block: (PickUpCode, String) -> Unit) : PopupWindow(
    context) {
    private val view: View = View.inflate(context, R.layout.pop_sort_type, null)

    init {
        //设置背景色
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
        initView()
        initPopWindow()
    }

    private fun initPopWindow() {
        contentView = view
        isFocusable = true
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
    }

    private fun initView() {
        val rbtUp = view.findViewById<RadioButton>(R.id.rbt_sort_up)
        val rbtDown = view.findViewById<RadioButton>(R.id.rbt_sort_down)
        val rbtDefault = view.findViewById<RadioButton>(R.id.rbt_sort_default)
        val rbtPhone = view.findViewById<RadioButton>(R.id.rbt_sort_phone)
        // Each handler sends a code with its label, for example PHONE_END with "手机后四位", and then
        // dismisses the popup.
        rbtUp.setOnClick {
            block.invoke(PickUpCode.ADD, "递增")
            dismiss()
        }
        rbtDown.setOnClick {
            block.invoke(PickUpCode.SUB, "递减")
            dismiss()
        }
        rbtDefault.setOnClick {
            block.invoke(PickUpCode.FIXED, "固定")
            dismiss()
        }
        rbtPhone.setOnClick {
            block.invoke(PickUpCode.PHONE_END, "手机后四位")
            dismiss()
        }

        // Any other PickUpCode value leaves all four buttons unchecked.
        when (code) {
            PickUpCode.ADD -> rbtUp.isChecked = true
            PickUpCode.SUB -> rbtDown.isChecked = true
            PickUpCode.FIXED -> rbtDefault.isChecked = true
            PickUpCode.PHONE_END -> rbtPhone.isChecked = true
            else -> {
            }
        }
    }
}
