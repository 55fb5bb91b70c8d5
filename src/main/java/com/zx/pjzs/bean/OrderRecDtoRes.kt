/*
 * Wraps a nullable mutable list of OrderRecDto records.
 */
package com.zx.pjzs.bean

data class OrderRecDtoRes(
    val list: MutableList<OrderRecDto>?
)
