/*
 * Gives three result states, in ordinal order SUCCESS, FAIL, then PROCESSING.
 */
package com.zx.pjzs.bean

enum class PgyResult {
    SUCCESS,
    FAIL,
    PROCESSING
}
