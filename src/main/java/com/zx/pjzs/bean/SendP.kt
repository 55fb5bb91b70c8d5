/*
 * Pairs a nullable phone number with take code and number; only take_code can be reassigned after
 * construction.
 */
package com.zx.pjzs.bean

data class SendP(
        val phoneNumber: String?,
        var take_code: String?,
        val take_num: String?
)
