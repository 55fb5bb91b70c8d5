package com.zx.pjzs.bean

/**
 * @Description 所需的发送数量
 */
data class SendAmount(val send_count: Int, val amount: Int, val title: String)
