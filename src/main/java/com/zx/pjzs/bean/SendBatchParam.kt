/*
 * Request parameters for paging a batch list within a time_range.
 */
package com.zx.pjzs.bean

data class SendBatchParam(
    val page: Int,
    val time_range: Int
)
