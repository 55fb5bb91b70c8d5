/*
 * Holds a date with a mutable count; changing count also changes equals and hashCode.
 */
package com.zx.pjzs.bean

data class ScanCountEntity(
    val date: String,
    var count: Int
)
