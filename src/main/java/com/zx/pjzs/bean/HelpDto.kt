/*
 * Pairs a help description with a url; neither may be null.
 */
package com.zx.pjzs.bean

data class  HelpDto(val desc: String,val url:String)
