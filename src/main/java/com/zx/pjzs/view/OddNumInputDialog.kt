/*
 * Shows a fixed-width text input dialog that only its two buttons can close. Confirming with
 * non-empty text passes it to onConfirm, and both buttons dismiss and then call dismissLis.
 */
package com.zx.pjzs.view

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.getDp
import util.extended.setOnClick
import util.toast

class OddNumInputDialog(activity: FragmentActivity, private val onConfirm: (String) -> Unit,private val dismissLis:()->Unit): BaseDialog(activity) {
    override fun initView() {
        with(getDp(277))
        // Back key and outside taps cannot close the dialog, so dismissLis runs only from the two
        // buttons.
        setCancelable(false)
        findViewById<TextView>(R.id.tvOk).setOnClick {
            // Whitespace-only input counts as non-empty and is passed on unchanged. Empty input
            // shows a toast and keeps the dialog open.
            if(findViewById<EditText>(R.id.edContent)?.text?.toString()?.isNotEmpty() == true){
                onConfirm(findViewById<EditText>(R.id.edContent)?.text.toString())
                dismiss()
                dismissLis()
            }else{
                toast("请输入快递单号")
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClick {
            dismiss()
            dismissLis()
        }
    }

    override fun initData() {


    }

    override fun getLayoutID(): Int {
        return R.layout.oadd_num_input_layout
    }

}
