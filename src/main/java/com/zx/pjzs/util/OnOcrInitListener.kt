package com.zx.pjzs.util

/**
 * Result of OcrUtil.init: fail gets the engine's error code (204: no network).
 */
interface OnOcrInitListener {
    fun success()

    fun fail(result: Int)
}
