/*
 * On blur, re-checks the pickup-code guard after a deferral through delay(1L). If pickup-code mode
 * is on with an empty code, it makes the phone field unfocusable, hides the keyboard from both
 * fields and prompts. This undoes the focus that SendFragmentClickHandler grants.
 */
package com.zx.pjzs.ui.sms

import android.view.View
import android.widget.EditText
import android.widget.RadioButton

import com.zx.pjzs.R

import rx.delay
import util.toast
import util.extended.hideKeyBoard

class SendFragmentFocusListener constructor(private val fragment: SendFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) {
            delay(1L) {
                with(fragment) {
                    if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked
                        && requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()
                    ) {
                        // Clearing focusability keeps the phone field from taking input until the
                        // click handler restores it after the guard passes.
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode =
                            false
                        requireView().findViewById<EditText>(R.id.editPhone).isFocusable = false
                        requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
                        requireView().findViewById<EditText>(R.id.editPhone).hideKeyBoard()
                        requireView().findViewById<EditText>(R.id.edit_pickup_code).hideKeyBoard()
                        toast("当前为取件码模式，请输入当前取件码")
                    }
                }
            }
        }
    }
}
