/*
 * Supplies a shared, stateless callback that returns false on every call.
 */
package com.zx.pjzs.ui.sms

internal object AlwaysFalseCondition : () -> Boolean {
    override fun invoke(): Boolean = false
}
