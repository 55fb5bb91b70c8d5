/*
 * After a confirmed delete, removes the row from the adapter and updates totalCount through
 * TotalCountMinusOne.
 */
package com.zx.pjzs.ui.template

class DeleteTemplateDone(val outer: DeleteTemplateOkAction): () -> Unit {
    override fun invoke() {
       outer.outer.outer.outer.fragment.templateListAdapter?.remove(outer.outer.outer.position)
       outer.outer.outer.outer.fragment.mViewModel?.totalCount?.setValue(TotalCountMinusOne(this))
    }
}
