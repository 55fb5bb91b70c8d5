/*
 * Carries one send-log record with Int ids, a NoticeStatus list, and mutable select and privacy
 * flags.
 */
package com.zx.pjzs.bean

/**
 * All properties default, so no-argument construction works.
 */
data class SendLogNewDto(
    val id: Int? = null,
    val targetPhoneNumber: String? = null,
    val content: String? = null,
    val templateId: Int? = null,
    val sendDate: String? = null,
    val takeCode: String? = null,
    val templateTitle: String? = null,
    val noticeStatusList: List<NoticeStatus>? = null,
    val createTime: String? = null,
    var select: Boolean = false,
    val signature: String? = null,
    val takeNum: String? = null,
    var privacy: Boolean = false
)
