/*
 * Wraps a list of replies, which is null unless given.
 */
package com.zx.pjzs.bean

data class ReplyDtoF(
    val list: List<ReplyDto>? = null
)
