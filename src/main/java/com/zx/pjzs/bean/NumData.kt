/*
 * Pairs an optional DetailNum with a nullable exists flag.
 */
package com.zx.pjzs.bean

data class NumData(
        val detail: DetailNum?,
        val exists: Boolean?
)
