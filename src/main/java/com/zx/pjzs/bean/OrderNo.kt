/*
 * Pairs an order number with a pay_info string, both non-null.
 */
package com.zx.pjzs.bean

data class OrderNo(
    val pay_info: String,
    val order_no: String
)
