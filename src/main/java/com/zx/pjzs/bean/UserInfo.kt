/*
 * Keeps nullable account counts as read-only values; only new_tip can be changed.
 */
package com.zx.pjzs.bean

data class UserInfo constructor(
    val balance: Int?,//赚钱金额
    val max_receive_count: Int?,//最大帮偿人数
    val open_day: Int?,//开车天数
    var new_tip: Boolean?) {
}
