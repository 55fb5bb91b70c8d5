/*
 * Fills in the delete dialog's title, message and button labels. The left button goes to the no-op
 * cancel action, and the right goes to a DeleteTemplateOkAction that reaches back through this
 * object for the fragment and the row position.
 */
package com.zx.pjzs.ui.template

import widget.TipTwoDialog

class DeleteTemplateDialogSetup(val outer: DeleteTemplateDialogProvider): (TipTwoDialog) -> Unit {
    override fun invoke(tipTwoDialog: TipTwoDialog) {
            tipTwoDialog.apply {
                setTitle("删除通知模板")
                setContent("确定要删除此条模板吗？")
                setLeftText("取消")
                setRightText("确定")
                setCancelFun(DeleteTemplateCancelAction)
                setOkFun(DeleteTemplateOkAction(this@DeleteTemplateDialogSetup))
            }
    }
}
