/*
 * Factory lambda that creates a new TemplateViewModel on each call.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.ui.template.TemplateViewModel

object TemplateViewModelInitializer : () -> TemplateViewModel {
    override fun invoke(): TemplateViewModel {
        return TemplateViewModel()
    }
}
