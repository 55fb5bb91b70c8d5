/*
 * Describes one reply: mobile, time, reply text and template text; signature is optional.
 */
package com.zx.pjzs.bean

data class ReplyDto(
    val mobile: String,
    val reply_time: String,
    val replyMessage: String,
    val templateMessage: String,
    val templateTitle: String,
    val signature: String? = null,
)
