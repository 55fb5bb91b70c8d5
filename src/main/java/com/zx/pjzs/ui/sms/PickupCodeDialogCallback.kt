/*
 * Receives the code entered in the dialog opened by PickupCodeDialogShower, makes the phone input
 * focusable by touch again, and routes the code by the isFromStatic flag.
 */
package com.zx.pjzs.ui.sms

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.zx.pjzs.R
import com.zx.pjzs.bean.OcrDto

class PickupCodeDialogCallback(private val shower: PickupCodeDialogShower,
    private val activity: FragmentActivity) : (String, Boolean) -> Unit {
    override fun invoke(code: String, isFromStatic: Boolean) {
        activity.findViewById<EditText>(R.id.editPhone)!!.isFocusableInTouchMode = true
        activity.findViewById<EditText>(R.id.editPhone)!!.isFocusable = true
        if(isFromStatic){
            shower.fragment.phoneListAdapter?.data?.let{
                it[shower.position]?.code = code
            }
            shower.fragment.phoneListAdapter?.notifyItemChanged(shower.position)
        } else {
            // The fragment receives the position plus one, so row 0 is sent as 1.
            shower.fragment.staticPickUpCode(shower.position + 1, code)
        }
    }
}
