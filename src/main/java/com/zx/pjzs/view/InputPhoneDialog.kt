/*
 * A dialog with one number field. OK strips the spaces and checks the number with isMobileSimple.
 * Only a valid number reaches onPhone and closes the dialog; otherwise a toast is shown and the
 * dialog stays open.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.isMobileSimple
import util.extended.setOnClick
import util.toast

/**
 * Manual phone entry from the scan screen: a typed mobile number goes to onPhone.
 */
class InputPhoneDialog(act: Activity, private val onPhone: (String) -> Unit) : BaseDialog(act) {
    override fun getLayoutID(): Int = R.layout.input_phone_dialog

    override fun initView() {
        findViewById<TextView>(R.id.tvOk).setOnClick {
            // Removing spaces lets a formatted "138 1234 5678" pass the check.
            val phone = findViewById<EditText>(R.id.edPhone).text.toString().replace(" ", "")
            if (phone.isMobileSimple()) {
                onPhone(phone)
                dismiss()
            } else toast("请输入正确的手机号码")
        }
        findViewById<TextView>(R.id.tvCancel).setOnClick {
            dismiss()
        }
    }

    override fun initData() {

    }
}
