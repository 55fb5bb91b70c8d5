/*
 * A no-argument function object that returns 1 on every call.
 */
package com.zx.pjzs.ui.template

internal object ConstantOne : (() -> Int) {
    override fun invoke(): Int = 1
}
