/*
 * Looks up numbers that match the phone field's text and shows them in a dialog. A null view model
 * gives an empty dialog.
 */
package com.zx.pjzs.ui.sms

import android.widget.EditText
import com.zx.pjzs.R
import util.extended.showDialog

internal suspend fun SendFragmentOwner.lookupLastPhone() {
    val list = sendFragment.mViewModel?.findLast4Phone(
        sendFragment.requireView().findViewById<EditText>(R.id.editPhone)
            .text?.toString() ?: ""
    )
    sendFragment.showDialog(LastPhoneDialogFactory(this, list))
}
