/*
 * Supplies a shared, stateless callback that does nothing when invoked.
 */
package com.zx.pjzs.ui.sms

internal object NoOpAction : () -> Unit{
    override fun invoke() {
    }
}
