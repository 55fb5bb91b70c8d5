/*
 * Wraps an optional CommonTip, which defaults to null when not given.
 */
package com.zx.pjzs.bean

data class Tips(
    val newUserDiscount: CommonTip?=null
)
