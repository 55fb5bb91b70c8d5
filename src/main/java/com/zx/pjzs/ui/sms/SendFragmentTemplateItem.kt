/*
 * A function object that returns the DataTemplateItem it was built with each time it is called.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.DataTemplateItem

class SendFragmentTemplateItem(private val item:DataTemplateItem):()->DataTemplateItem {
    override fun invoke(): DataTemplateItem {
        return item
    }
}
