/*
 * Builds a TipTwoDialog for the given activity, handing TipTwoDialogSetup this builder so it can
 * read the fragment and currentModeInt.
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import widget.TipTwoDialog

internal class UserTemplateDialogBuilder(val fragment: TemplateListFragment, val currentModeInt: Int) :
    (FragmentActivity) -> BaseDialog {
    override fun invoke(act: FragmentActivity): BaseDialog {
        return TipTwoDialog(act, TipTwoDialogSetup(this))
    }
}
