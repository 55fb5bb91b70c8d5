/*
 * On confirm, looks up the row's template id by the position captured when the dialog opened and
 * hands it to deleteTemplate with DeleteTemplateDone.
 */
package com.zx.pjzs.ui.template

import com.zx.pjzs.bean.DataTemplateItem

class DeleteTemplateOkAction(val outer: DeleteTemplateDialogSetup): () -> Unit {
    override fun invoke() {
        outer.outer.outer.fragment.mViewModel?.deleteTemplate(
            (outer.outer.outer.fragment.templateListAdapter?.data?.get(outer.outer.position)?.id),
            DeleteTemplateDone(this)
        )
    }
}
