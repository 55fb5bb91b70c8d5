/*
 * Carries two lists of phone strings plus a channel string as one immutable value.
 */
package com.zx.pjzs.bean

import kotlin.collections.List

data class TempPhoneParam(
    val scan_phone_list: List<String>,
    val view_phone_list: List<String>,
    val ocr_channel: String
)
