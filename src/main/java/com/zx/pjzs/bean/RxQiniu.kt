/*
 * Pairs a zip file with a token string.
 */
package com.zx.pjzs.bean

import java.io.File

data class RxQiniu(
    val zipFile: File,
    val token: String,
)
