/*
 * Holds one package record; only select can change after creation.
 */
package com.zx.pjzs.bean

data class TakePackage(
    val id: Int,
    val count: Int,
    val total_amount: Int,
    val status: Int,
    val create_time: String,
    val modify_time: String,
    val estimate_desc: String,//状态描述
    val amount: Int,//总佣金
    var select: Boolean = false,//是否选中
)
