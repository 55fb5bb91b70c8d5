/*
 * Returns totalCount minus one; a null count counts as 1, giving 0.
 */
package com.zx.pjzs.ui.template

class TotalCountMinusOne(val outer: DeleteTemplateDone): () -> Int {
    override fun invoke(): Int {
        return (outer.outer.outer.outer.outer.fragment.mViewModel?.totalCount?.value ?: 1) - 1
    }
}
