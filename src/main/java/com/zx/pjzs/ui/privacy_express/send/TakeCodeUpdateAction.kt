/*
 * Writes an edited take code to the view model entry at the row position captured when the dialog
 * opened.
 */
package com.zx.pjzs.ui.privacy_express.send

class TakeCodeUpdateAction(val listener: PrivacyExpressItemChildClick, val position: Int) : (String) -> Unit {
    override fun invoke(code: String) = listener.activity.mViewModel.updateCurrentTakeCode(code, position)
}
