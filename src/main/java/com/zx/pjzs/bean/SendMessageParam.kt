/*
 * Groups Send entries, a batch key, a send type and a template id; an omitted user_id comes from
 * UserUtil's current user.
 */
package com.zx.pjzs.bean

import user.UserUtil

data class SendMessageParam(
    val send_list: List<Send>,
    val external_batch_key: String,
    val send_type: String,
    val template_id: String,
    val user_id: String = UserUtil.get().user.id.toString()
)
