/*
 * Fills the two-button dialog with the delete confirmation texts, with cancel on the left and
 * confirm on the right. Only confirm deletes, through an action that reaches the row via this
 * setup.
 */
package com.zx.pjzs.ui.privacy_express.send

import widget.TipTwoDialog

class DeleteItemDialogSetup(val factory: DeleteItemDialogFactory, val activity: PrivacyExpressActivity) : (TipTwoDialog) -> Unit {
    override fun invoke(it: TipTwoDialog) {
        it.setTitle("确认删除吗？")
        it.setContent("确定后则会删除已录入号码？")
        it.setLeftText("取消")
        it.setRightText("确定")
        it.setCancelFun(DeleteItemCancelAction)
        it.setOkFun(DeleteItemOkAction(this))
    }
}
