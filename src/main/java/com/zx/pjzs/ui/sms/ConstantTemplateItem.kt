/*
 * Supplier that always returns the DataTemplateItem it was built with.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.DataTemplateItem

internal class ConstantTemplateItem(
    private val item: DataTemplateItem
) : () -> DataTemplateItem {
    override fun invoke(): DataTemplateItem = item
}
