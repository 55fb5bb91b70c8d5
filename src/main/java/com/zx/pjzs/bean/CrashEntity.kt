/*
 * Data class with two nullable strings: an emergency value and a log path.
 */
package com.zx.pjzs.bean

data class CrashEntity(val emergency : String?,val logPath:String?)
