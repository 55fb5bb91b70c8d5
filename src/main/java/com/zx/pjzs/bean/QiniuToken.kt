/*
 * Wraps one required token string and carries no other fields.
 */
package com.zx.pjzs.bean

data class QiniuToken(val token:String)
