/*
 * Holds a count beside a list of BlackItemDto; the count is its own field and is not derived from
 * the list size.
 */
package com.zx.pjzs.bean

data class BlackDto(
    val count: Int,
    val list: List<BlackItemDto>
)
