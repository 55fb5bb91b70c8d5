/*
 * Wraps a single required action string and carries no other data.
 */
package com.zx.pjzs.bean

class PushClickData(
    val action: String
)
