/*
 * Pairs an integer id with a phone string for one list item.
 */
package com.zx.pjzs.bean

data class BlackItemDto(
    val id: Int,
    val phone: String
)
