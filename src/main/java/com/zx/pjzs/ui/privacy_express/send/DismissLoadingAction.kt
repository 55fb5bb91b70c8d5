/*
 * Dismisses the loading indicator that the count callback holds.
 */
package com.zx.pjzs.ui.privacy_express.send

class DismissLoadingAction(private val owner: SendCountCallback) : () -> Unit {
    override fun invoke() = owner.loading.dismiss()
}
