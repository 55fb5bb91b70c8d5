/*
 * Data class carrying a single, non-null template id string.
 */
package com.zx.pjzs.bean

data class CreateTempDto(
    val template_id: String,
)
