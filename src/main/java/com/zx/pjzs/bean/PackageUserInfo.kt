/*
 * Holds one user's package account record; every field is nullable and defaults to null, so any
 * subset can be supplied.
 */
package com.zx.pjzs.bean

data class PackageUserInfo(
    val balance: Int? = null,
    val code: Any? = null,
    val create_time: Any? = null,
    val cumulative: Int? = null,
    val id: Int? = null,
    val lastSendTime: Any? = null,
    val modify_time: String? = null,
    val phoneNumber: String? = null,
    val status: Int? = null,
    val token: Any? = null
)
