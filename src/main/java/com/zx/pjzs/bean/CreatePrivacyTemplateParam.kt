/*
 * Template parameters; id defaults to null, signature_id to "0" and type to PRIVACY.
 */
package com.zx.pjzs.bean

data class CreatePrivacyTemplateParam(
    val id: String? = null,
    val signature_id: String = "0",
    val template_content: String,
    val template_title: String,
    val template_address: String,
    val template_phone: String,
    val type: String = "PRIVACY"
)
