/*
 * Immutable data class holding a balance, a price, a boolean result and a user id.
 */
package com.zx.pjzs.bean

data class CheckUserDto(
    val balance: String,
    val price: String,
    val result: Boolean,
    val userId: String,
)
