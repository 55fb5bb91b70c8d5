/*
 * Shows a failed template-list request's message as a toast and ignores its code.
 */
package com.zx.pjzs.ui.template

import util.toast

object TemplateListErrorHandler : (String, Int) -> Unit {
    override fun invoke(errorMsg: String, errorCode: Int) {
          toast(errorMsg)
    }
}
