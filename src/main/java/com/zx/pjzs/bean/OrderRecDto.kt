/*
 * One recharge record: status, amount, recharge count and creation time string.
 */
package com.zx.pjzs.bean

data class OrderRecDto(
    val status: String,
    val amount: Float,
    val recharge_count: Int,
    val create_time: String
)
