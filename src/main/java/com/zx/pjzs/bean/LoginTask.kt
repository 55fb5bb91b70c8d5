/*
 * Holds one login task with its award, condition and status; every field is nullable but has no
 * default, so each must be passed.
 */
package com.zx.pjzs.bean

 data class LoginTask(
    val award_describe: String?,
    val condition: Int?,
    val id: Int?,
    val status: String?,
    val award: Int?,
    val status_desc: String?
)
