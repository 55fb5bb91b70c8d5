/*
 * Marker enum with two values: HAVE and NO.
 */
package com.zx.pjzs.enums

enum class WithTakeCodeType {
    HAVE,
    NO,
}
