/*
 * Carries a single immutable hide flag as an event value.
 */
package com.zx.pjzs.bean

data class BlackListEvent(val hide: Boolean)
