/*
 * Holds one page of StorageDto items with its paging numbers.
 */
package com.zx.pjzs.bean

/**
 * All fields default to null when not supplied.
 */
data class StorageDtoList(
    val current_page: Int? = null,
    val data: List<StorageDto>? = null,
    val from: Int? = null,
    val last_page: Int? = null,
    val next_page_url: Any? = null,
    val path: String? = null,
    val per_page: Int? = null,
    val prev_page_url: Any? = null,
    val to: Int? = null,
    val total: Int? = null
)
