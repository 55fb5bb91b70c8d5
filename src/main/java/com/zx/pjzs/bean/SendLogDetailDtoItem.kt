/*
 * One batch's send log: batch number, creation time and its Detail entries.
 */
package com.zx.pjzs.bean

data class SendLogDetailDtoItem(
    val batch_no: String,
    val create_time: String,
    val detail: List<Detail>
)
