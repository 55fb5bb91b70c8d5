/*
 * Does nothing; it serves as the cancel handler of the delete confirmation dialog.
 */
package com.zx.pjzs.ui.privacy_express.send

object DeleteItemCancelAction : () -> Unit {
    override fun invoke() = Unit
}
