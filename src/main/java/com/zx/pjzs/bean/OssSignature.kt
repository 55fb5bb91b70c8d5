/*
 * Wraps one non-null signature string.
 */
package com.zx.pjzs.bean

data class OssSignature(
    val signature: String,
)
