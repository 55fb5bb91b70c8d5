/*
 * All five fields are nullable but have no defaults, so each must be passed explicitly.
 */
package com.zx.pjzs.bean

data class UpdateDao(
    val newVersion: String?,
    val isNeedUpdate: Boolean?,
    val isMandatory: Boolean?,
    val content: String?,
    val downloadUrl: String?
)
