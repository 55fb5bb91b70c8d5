/*
 * Template edit fields; only signature_id may be null, all others are required.
 */
package com.zx.pjzs.bean

data class EditTemplateParam(
    val signature_id: String?,
    val template_content: String,
    val template_title: String,
    val user_id: String,
    val id: String,
    val verify: String
)
