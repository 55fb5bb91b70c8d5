/*
 * A plain class, not a data class, so equality is by reference; only show can change.
 */
package com.zx.pjzs.bean

class TemplateEventMessage(
    val tipLink: String,
    val action: String,
    var show: Boolean,
    val status: String?

)
