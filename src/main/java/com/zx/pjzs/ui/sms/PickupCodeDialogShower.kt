/*
 * Shows a bottom pickup-code dialog for one list row, passing pickUpCode and a callback that reads
 * fragment and position back from this shower.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity
import com.zx.pjzs.view.EditQuJianCodeDialog

class PickupCodeDialogShower(
    val fragment: SendFragment,
    private val pickUpCode: String,
    val position: Int
) : (FragmentActivity) -> Unit {

    override fun invoke(activity: FragmentActivity) {
        EditQuJianCodeDialog(activity, pickUpCode,
            PickupCodeDialogCallback(this, activity))
            .bottom()
            .show()
    }

}
