/*
 * Holds the result of a successful order: a nullable balance and a nullable order_info.
 */
package com.zx.pjzs.bean

data class OrderSuccessResult(
    val balance: Int?,
    val order_info: Int?
)
