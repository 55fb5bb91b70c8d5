/*
 * Carries a record id and take_status; an omitted user_id is taken from UserUtil when the instance
 * is built.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class SetPicupStatusParam(
    val id: String,
    val take_status: String,
    val user_id: String = UserUtil.get().user.id.toString()
)
