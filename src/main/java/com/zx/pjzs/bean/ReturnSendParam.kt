/*
 * Send request for returned orders; user_id defaults to the current user id, read at each
 * construction.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class ReturnSendParam(
    val user_id: String = UserUtil.get().user.id.toString(),
    val send_type: Int,
    val r_list: List<ReturnOrderDto>
)
