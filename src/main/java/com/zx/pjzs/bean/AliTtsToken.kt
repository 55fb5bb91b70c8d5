/*
 * Pairs a token string with an app key string, and neither may be null.
 */
package com.zx.pjzs.bean

data class AliTtsToken(val token:String,val appKey:String)
