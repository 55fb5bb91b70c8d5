/*
 * Handles a number picked in the last-phone dialog. It adds the number as a manually entered
 * pickup code, clears the phone field and returns to the phone input view.
 */
package com.zx.pjzs.ui.sms

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.zx.pjzs.R
import com.zx.pjzs.bean.PhoneNumberInputType

internal class LastPhoneSelectListener(
    private val factory: LastPhoneDialogFactory,
    private val activity: FragmentActivity
) : (String) -> Unit {
    override fun invoke(it: String) {
        factory.owner.sendFragment.addPickUpCode(it, false, PhoneNumberInputType.MANUAL)
        activity.findViewById<EditText>(R.id.editPhone).setText("")
        factory.owner.sendFragment.showInputPhoneView()
    }
}
