/*
 * Holds one text message: sender number, receive time and body, all as strings.
 */
package com.zx.pjzs.bean

data class SmsEntity (
    val send_phone: String,
    val receive_time: String,
    val content: String)
