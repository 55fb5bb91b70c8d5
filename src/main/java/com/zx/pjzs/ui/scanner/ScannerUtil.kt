package com.zx.pjzs.ui.scanner

import util.extended.replaceLast

object ScannerUtil {

    /**
     * The last number in a pickup code ("1-2-15" gives 15), or -1 when it has none.
     */
    @JvmStatic
    fun getNum(code: String?): Int =
        code?.let { Regex("\\d+").findAll(it).lastOrNull()?.value?.toIntOrNull() } ?: -1

    @JvmStatic
    fun replaceLast(text: String, old: String, new: String): String = text.replaceLast(old, new)
}
