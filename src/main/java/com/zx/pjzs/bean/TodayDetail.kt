/*
 * Seven nullable counts, each defaulting to null; total is stored as given, not summed from the
 * others.
 */
package com.zx.pjzs.bean

data class TodayDetail(
    val fail: Int?=null,
    val in_queue: Int?=null,
    val not_picked: Int?=null,
    val picked: Int?=null,
    val success: Int?=null,
    val total: Int?=null,
    val reply: Int?=null
)
