/*
 * Holds an optional StorageDtoList, which defaults to null when none is supplied.
 */
package com.zx.pjzs.bean

data class AdvanceDto(
    val list: StorageDtoList? = null
)
