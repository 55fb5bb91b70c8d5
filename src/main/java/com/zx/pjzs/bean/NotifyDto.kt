/*
 * Mutable counts for a date string: TOTAL, SMS and VOICE, all nullable.
 */
package com.zx.pjzs.bean

class NotifyDto {
    var date: String? = null
    var TOTAL: Int? = null
    var SMS: Int? = null
    var VOICE: Int? = null
}
