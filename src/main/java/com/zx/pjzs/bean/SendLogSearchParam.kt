/*
 * Holds send-log search filters; an omitted user_id is read from UserUtil each time an instance is
 * built.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class SendLogSearchParam(
    val last4: String,
    val take_status: String,
    val time_range: String,
    val user_id: String = UserUtil.get().user.id.toString()
)
