/*
 * Holds one photographed take-number record with image URL, owner id and day count; every field is
 * nullable.
 */
package com.zx.pjzs.bean

data class PhotoTakeItemDto(
    val create_time: String?,
    val id: Int?,
    val modify_time_format: String?,
    val num_img_url: String?,
    val take_num: String?,
    val user_id: Int?,
    val date: String?,
    val day_count: Int?,
    val express_desc: String?
)
