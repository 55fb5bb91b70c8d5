/*
 * Request for send-log counts; user_id defaults to the current user's id from UserUtil.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class SendLogCountParam(
    val time_range: String,
    val user_id: String = UserUtil.get().user.id.toString()
)
