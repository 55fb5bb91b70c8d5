/*
 * Pairs a mutable list of phone entities with a required source string.
 */
package com.zx.pjzs.bean

data class QiniuServerPhone(val list: MutableList<QiniuPhoneDto>, val source: String)
