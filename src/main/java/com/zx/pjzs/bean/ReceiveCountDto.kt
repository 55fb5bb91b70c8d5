/*
 * Holds one nullable receive flag, so its value is true, false or absent.
 */
package com.zx.pjzs.bean

data class ReceiveCountDto(val receive: Boolean?)
