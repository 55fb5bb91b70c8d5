/*
 * Wraps an optional TemplateList, which stays null unless one is passed in.
 */
package com.zx.pjzs.bean

data class TemplateItem(
    val list: TemplateList? = null
)
