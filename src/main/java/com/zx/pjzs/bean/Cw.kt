/*
 * Both fields are nullable and default to null, so Cw() sets neither.
 */
package com.zx.pjzs.bean

data class Cw(
    val sc: Int? = null,
    val w: String? = null
)
