package com.zx.pjzs.home

/**
 * Stateless singleton whose invoke always returns true, with no conditions.
 */
private object AlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
