/*
 * Always yields page 1, which resets paging when the search keyword is empty.
 */
package com.zx.pjzs.ui.template

object ResetPageToOne : () -> Int {
    override fun invoke(): Int {
        return 1
    }
}
