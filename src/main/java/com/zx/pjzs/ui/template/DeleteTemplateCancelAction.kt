package com.zx.pjzs.ui.template

/**
 * This is a stateless singleton, so every delete dialog can share it.
 */
object DeleteTemplateCancelAction:() -> Unit {
    override fun invoke() {
        // Cancelling the delete dialog does nothing
    }
}
