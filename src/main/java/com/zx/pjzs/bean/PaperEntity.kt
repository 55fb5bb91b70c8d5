/*
 * Pairs an integer type code with its text description; both are required.
 */
package com.zx.pjzs.bean

data class PaperEntity(val type: Int, val desc: String)
