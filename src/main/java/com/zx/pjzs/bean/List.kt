package com.zx.pjzs.bean

/**
 * Paging numbers are strings and must be parsed before arithmetic.
 */
data class TemplateList(
    val current_page: String? = null,
    val `data`: java.util.List<DataTemplateItem>? = null,
    val from: String? = null,
    val last_page: String? = null,
    val next_page_url: String? = null,
    val path: String? = null,
    val per_page: String? = null,
    val prev_page_url: String? = null,
    val to: String? = null,
    val total: String? = null
)
