/*
 * Pairs a String count with SendLogDto records grouped as nested mutable lists.
 */
package com.zx.pjzs.bean

data class PickUpInfo(
    val count: String,
    val list: MutableList<MutableList<SendLogDto>>
)
