/*
 * Data class with one optional background link that defaults to null.
 */
package com.zx.pjzs.bean

data class CommonTip(
    val backgroundLink: String? = null
)
