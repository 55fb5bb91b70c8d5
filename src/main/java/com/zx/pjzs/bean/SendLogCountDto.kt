/*
 * Send-log counts by outcome, each held as a String rather than a number.
 */
package com.zx.pjzs.bean

data class SendLogCountDto(
    val all: String,
    val did_not_send: String,
    val fail: String,
    val succeed: String
)
