/*
 * Holds one template record where every field is nullable and defaults to null, so an instance can
 * be built from any subset of values.
 */
package com.zx.pjzs.bean

import java.io.Serializable

/**
 * Java serialization of an instance with a non-null position succeeds only if PositionDto is
 * Serializable too.
 */
data class DataTemplateItem(
    val create_time: String? = null,
    val id: String? = null,
    val modify_time: String? = null,
    val signature_id: String? = null,
    val signature_content: String? = null,
    val status: Int? = null,
    val template_content: String? = null,
    val template_title: String? = null,
    val user_id: String? = null,
    val reject_reason: String? = null,
    val version_name: String? = null,
    val position : PositionDto? = null,
    val template_address: String? = null,
    val template_phone: String? = null
):Serializable
