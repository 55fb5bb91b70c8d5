/*
 * Wraps each template item it receives in a constant supplier and sets that on the view model's
 * templateItem.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.DataTemplateItem

internal class TemplateItemObserver(
    private val owner: SendFragmentOwner
) : (DataTemplateItem) -> Unit {
    override fun invoke(item: DataTemplateItem) {
        owner.sendFragment.mViewModel?.templateItem?.setValue(ConstantTemplateItem(item))
    }
}
