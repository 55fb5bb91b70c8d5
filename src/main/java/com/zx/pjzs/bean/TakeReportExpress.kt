/*
 * Holds one express entry's name, description, count and icon string.
 */
package com.zx.pjzs.bean

data class TakeReportExpress(
    val express_name: String,
    val express_desc: String,
    val express_count: Int,
    val express_icon: String
)
