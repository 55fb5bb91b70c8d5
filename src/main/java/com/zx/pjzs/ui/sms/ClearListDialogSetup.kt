/*
 * Sets up a two-button dialog that confirms clearing the entered phone list. Cancel does nothing.
 * Confirm empties and refreshes the adapter, hides the list, shows the hint and sets
 * AlwaysFalseCondition on the send-enable LiveData.
 */
package com.zx.pjzs.ui.sms

import android.widget.LinearLayout
import com.zx.pjzs.R
import util.extended.gone
import util.extended.visible
import widget.TipTwoDialog

internal class ClearListDialogSetup(
    private val owner: SendFragmentOwner
) : (TipTwoDialog) -> Unit {
    override fun invoke(dialog: TipTwoDialog) {
        dialog.title = "确认清空列表？"
        dialog.content = "确定后则会清除已录入号码？"
        dialog.leftText = "取消"
        dialog.rightText = "确定"
        dialog.cancelFun = { }
        // The adapter and view model are reached null-safely, but requireView throws if the
        // fragment has no view when OK is pressed.
        dialog.okFun = {
            owner.sendFragment.phoneListAdapter?.data?.clear()
            owner.sendFragment.phoneListAdapter?.notifyDataSetChanged()
            owner.sendFragment.requireView().findViewById<LinearLayout>(R.id.lyPhoneList).gone()
            owner.sendFragment.requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).visible()
            owner.sendFragment.mViewModel?.sendEnableLiveData?.setValue(AlwaysFalseCondition)
        }
    }
}
