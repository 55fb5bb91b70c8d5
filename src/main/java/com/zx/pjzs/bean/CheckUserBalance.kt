/*
 * Holds the send count and type as strings; user_id defaults to the current UserUtil user's id,
 * read at construction.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class CheckUserBalance(
    val send_count: String,
    val send_type: String,
    val user_id: String = UserUtil.get().user.id.toString()
)
