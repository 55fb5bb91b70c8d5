/*
 * Builds the delete-confirmation TipTwoDialog for one list row, keeping the click listener and row
 * position that the confirm chain later reads through outer.
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import widget.TipTwoDialog

class DeleteTemplateDialogProvider(val outer: TemplateItemChildClickListener, val position: Int):
    (FragmentActivity)->BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
     return TipTwoDialog(activity, DeleteTemplateDialogSetup(this))
    }

}
