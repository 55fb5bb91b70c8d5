/*
 * Groups a user id, page, type and status; status defaults to 0 when omitted.
 */
package com.zx.pjzs.bean

data class TempListQuery(
    val user_id: String,
    val page: Int,
    val type:String,
    val status: Int = 0
)
