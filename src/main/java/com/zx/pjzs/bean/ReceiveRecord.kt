/*
 * Holds optional receive details; every field defaults to null, allowing no-argument construction.
 */
package com.zx.pjzs.bean

data class ReceiveRecord(
    val register: Boolean? = null,
    val type_desc: String? = null,
    val user_desc: String? = null
)
