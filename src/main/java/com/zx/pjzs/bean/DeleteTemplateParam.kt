/*
 * Pairs a nullable id with a non-null user_id, both required in the constructor.
 */
package com.zx.pjzs.bean

data class DeleteTemplateParam(
    val id: String?,
    val user_id: String
)
