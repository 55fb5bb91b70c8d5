/*
 * Groups a nullable status, a required time_range string and a page number.
 */
package com.zx.pjzs.bean

data class SendLogParam(
    val status: String?,
    val time_range: String,
    val page: Int
)
