/*
 * Bundles a nullable SendP list with nullable type, template id and content, none defaulted.
 */
package com.zx.pjzs.bean

import kotlin.collections.List

data class UrgeDto(
    val send_list: List<SendP>?,
    val send_type: Int?,
    val template_id: Int?,
    val template_content: String?
)
