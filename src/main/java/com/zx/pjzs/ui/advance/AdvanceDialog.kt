/*
 * Dialog offering phone or SMS. It runs the chosen callback, then closes.
 */
package com.zx.pjzs.ui.advance

import android.widget.TextView

import base.BaseDialog

import widget.CardView

import com.zx.pjzs.R

class AdvanceDialog(
    activity: AdvanceActivity,
    val clickSms:()->Unit,
    val clickPhone:()->Unit
):base.BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.advance_selct_layout



    override fun initData() {

    }

    override fun initView() {
        val views = arrayOf(
            findViewById<TextView>(R.id.tvCancel),
            findViewById<CardView>(R.id.flPhone),
            findViewById<CardView>(R.id.flSms))

        // One handler serves all three views: the phone and SMS cards fire their callbacks, Cancel
        // matches neither, and every click ends in dismiss.
        setOnClick(*views){
            when(it.id){
                R.id.flSms -> clickSms()
                R.id.flPhone -> clickPhone()
            }
            dismiss()
        }
    }
}
