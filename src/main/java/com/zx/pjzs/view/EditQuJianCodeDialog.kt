/*
 * Edits a numeric pickup code. The field is prefilled with pickupCode, and each confirm row checks
 * the text and hands it to block with a flag before closing. block gets true from
 * lyModifyPresentPickupCode and false from lyModifyOfterPickupCode; tv_cancel closes without
 * calling it.
 */
package com.zx.pjzs.view

import android.app.Activity
import android.os.Handler
import android.text.InputType
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import base.BaseDialog
import com.zx.pjzs.R
import util.KeyboardUtils
import util.toast

class EditQuJianCodeDialog(context: Activity, private val pickupCode: String, private val block: (String,Boolean) -> Unit)  : BaseDialog(context) {
    override fun getLayoutID(): Int  = R.layout.dialog_eidt_shoujian_code

    override fun initView() {
        findViewById<AppCompatEditText>(R.id.editPickupCode).setRawInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<AppCompatEditText>(R.id.editPickupCode).setText(pickupCode)
        findViewById<AppCompatEditText>(R.id.editPickupCode).setRawInputType(InputType.TYPE_CLASS_NUMBER)
        // With no existing code, the keyboard is raised 300 ms later through a Handler on the
        // current thread's looper. With a prefilled code, it stays closed.
        if (pickupCode.isEmpty()){
            Handler().postDelayed(Runnable {
                KeyboardUtils.showSoftInput(findViewById<AppCompatEditText>(R.id.editPickupCode))
            },300)
        }

        setOnClick(findViewById<TextView>(R.id.tv_cancel),findViewById<LinearLayout>(R.id.lyModifyPresentPickupCode),findViewById<LinearLayout>(R.id.lyModifyOfterPickupCode)){
            when (it.id) {
                R.id.lyModifyOfterPickupCode -> {
                    // An empty field shows a toast and leaves the dialog open.
                    if(findViewById<AppCompatEditText>(R.id.editPickupCode).text.toString().isEmpty()){
                        toast("请输入取件码")
                        // Returning from the click lambda skips block and dismiss, so block never
                        // receives an empty string. For example, "1234" reaches block as ("1234",
                        // false) from this row.
                        return@setOnClick
                    }
                    block(findViewById<AppCompatEditText>(R.id.editPickupCode).text.toString(),false)
                    dismiss()
                }
                R.id.lyModifyPresentPickupCode -> {

                    if(findViewById<AppCompatEditText>(R.id.editPickupCode).text.toString().isEmpty()){
                        toast("请输入取件码")
                        return@setOnClick
                    }
                    block(findViewById<AppCompatEditText>(R.id.editPickupCode).text.toString(),true)
                    dismiss()

                }
                R.id.tv_cancel -> {
                    dismiss()
                }
                else -> {

                }
            }
        }
    }

    override fun initData() {

    }
}
