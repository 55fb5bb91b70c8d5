/*
 * Carries one send-log record as nullable strings, plus mutable select and statusTips flags that
 * start false.
 */
package com.zx.pjzs.bean

/**
 * take_num lacks a default, so every construction must pass it.
 */
data class SendLogDto(
    val content: String?,
    val id: String?,
    val create_time: String?,
    val send_status: String?,
    val send_status_phone: String?,
    val take_status: String?,
    val target_phone_number: String?,
    val template_id: String?,
    val template_title: String?,
    var send_type: String?,
    var select: Boolean = false,
    val take_code: String?=null,
    val statusDesc: String?=null,
    var statusTips: Boolean=false,
    val take_num: String?
)
