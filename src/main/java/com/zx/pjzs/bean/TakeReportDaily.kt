/*
 * Holds one date's day count alongside the count for its month.
 */
package com.zx.pjzs.bean

data class TakeReportDaily(
    val date: String,
    val day_count: Int,
    val month_count: Int,
    val month: String
)
