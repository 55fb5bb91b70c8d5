/*
 * A plain class, not a data class, so equals compares references only.
 */
package com.zx.pjzs.bean

class SendLogDetailPush(
    val status: String,
    val id: Int,
    val noticeStatusList: List<NoticeStatus>
)
