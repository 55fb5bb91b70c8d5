/*
 * Holds invitation summary data; every field is nullable and defaults to null, so an empty object
 * is valid.
 */
package com.zx.pjzs.bean

data class InvitationHomeDto(
    val invite_num : Int? = null,// 邀请人数
    val receive_record : List<ReceiveRecord>? = null,// 领取奖励记录
    val share_info : ShareInfo? = null,// 分享信息
    val single_max_award : Int? = null,// 邀请最高奖励
    val whole_max_award : Int? = null,// 最高可获得
)
