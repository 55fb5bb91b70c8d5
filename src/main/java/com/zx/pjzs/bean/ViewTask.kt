package com.zx.pjzs.bean

/**
 * status falls back to "UNFINISHED" only when omitted; an explicit null stays null, so check both.
 */
data class ViewTask(
    val award_describe: String? = null,
//    奖励描述

    val condition_describe: String? = null,
//    条件描述


    val id: Int? = null,
//    任务id


    val status: String? = "UNFINISHED",
//    任务状态: UNFINISHED 未完成/进行中 , FINISHED 待领取拆红包 ,  ALREADY_RECEIVED 已经领取金额,  FORMVALIDATE 已经自行填过验证码 ,  EXCEPTION 状态异常

    val status_desc: String? = null,
//    任务状态描述，主要在型 action只有一个的使用。介绍如何进行


    val isShare: Boolean = false,
    val  action: String?=null
)
