/*
 * Open generic push record where every field, including the typed results payload, is nullable.
 */
package com.zx.pjzs.bean

open class PushData<T>(
    val id: Int?,
    val isPush: Boolean?,
    val type: String?,

    val title: String?,
    val content: String?,
    val time: Long?,

    val results: T?
)
