/*
 * Wraps a list of SmsEntity messages in a single object.
 */
package com.zx.pjzs.bean

data class SmsEntityList (
    val list: List<SmsEntity>)
