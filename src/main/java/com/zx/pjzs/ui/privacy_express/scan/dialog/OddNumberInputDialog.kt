/*
 * Dialog for typing or correcting a full oddNumber, prefilled with the given text. Confirming
 * non-empty input hands the uppercased value to the callback and closes the dialog; empty input
 * only shows a toast. The keyboard is opened in initData and hidden whenever the dialog is
 * dismissed.
 */
package com.zx.pjzs.ui.privacy_express.scan.dialog

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.hideKeyBoard
import util.extended.openKeyBoard
import util.extended.setOnClick
import util.toast

class OddNumberInputDialog(activity: FragmentActivity, private val text: String, private val function: (String) -> Unit) : BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.oddnumber_input_layout

    override fun initView() {
        // Only non-empty input reaches the callback, uppercased, so "sf123" arrives as "SF123".
        findViewById<TextView>(R.id.tvComplete).setOnClick {
            val content = findViewById<EditText>(R.id.edOddNumber).text?.toString() ?: ""
            if (content.isNotEmpty()) {
                function(content.uppercase())
                dismiss()
            } else {
                "请填写完整单号".toast()
            }
        }
        // Prefills with the caller's text, which lets an existing number be edited rather than
        // retyped.
        findViewById<EditText>(R.id.edOddNumber).setText(text)
    }

    override fun initData() {
        findViewById<EditText>(R.id.edOddNumber).openKeyBoard()
        findViewById<EditText>(R.id.edOddNumber).requestFocus()
    }

    /**
     * Hides the keyboard through the input field before the base dismiss, which covers both
     * confirm and cancel paths.
     */
    override fun dismiss() {
        findViewById<EditText>(R.id.edOddNumber).hideKeyBoard()
        super.dismiss()
    }


}
