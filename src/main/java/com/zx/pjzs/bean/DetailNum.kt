/*
 * Take-number record where every field is nullable, so any may be absent.
 */
package com.zx.pjzs.bean

data class DetailNum(
    val create_time: String?,
    val id: Int?,
    val modify_time_format: String?,
    val num_img_url: String?,
    val take_num: String?,
    val user_id: String?
)
