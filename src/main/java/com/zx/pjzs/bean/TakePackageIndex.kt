/*
 * Holds today's and the week's counts, a balance, and an optional vt_day.
 */
package com.zx.pjzs.bean

data class TakePackageIndex(
    val today_count: Int,
    val week_count: Int,
    val balance: Int,
    val vt_day: Int?
)
