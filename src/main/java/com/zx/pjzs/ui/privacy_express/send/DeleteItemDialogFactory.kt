/*
 * Builds the two-button delete confirmation dialog for one adapter row. The adapter and position
 * stay on the factory so the setup and the OK action can read them later.
 */
package com.zx.pjzs.ui.privacy_express.send

import base.BaseDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import widget.TipTwoDialog

class DeleteItemDialogFactory(val adapter: BaseQuickAdapter<Any, BaseViewHolder>, val position: Int) : (PrivacyExpressActivity) -> BaseDialog {
    override fun invoke(activity: PrivacyExpressActivity) = TipTwoDialog(activity, DeleteItemDialogSetup(this, activity))
}
