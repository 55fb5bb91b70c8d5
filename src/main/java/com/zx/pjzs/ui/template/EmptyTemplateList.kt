/*
 * Supplies a new, empty mutable list of DataTemplateItem on every call.
 */
package com.zx.pjzs.ui.template

import com.zx.pjzs.bean.DataTemplateItem

internal object EmptyTemplateList : (() -> MutableList<DataTemplateItem>) {
    override fun invoke(): MutableList<DataTemplateItem> = ArrayList()
}
