/*
 * A single shared function object whose call always returns true.
 */
package com.zx.pjzs.home

internal object AlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
