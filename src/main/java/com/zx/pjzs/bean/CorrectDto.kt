package com.zx.pjzs.bean

/**
 * The one digit pair in which two reads of a phone differ.
 */
data class CorrectDto(val diff1: Int, val diff2: Int)
