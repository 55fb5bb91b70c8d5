/*
 * Holds a single skip flag; @JvmOverloads also gives Java a no-argument constructor.
 */
package com.zx.pjzs.bean

data class SendExperience @JvmOverloads constructor(
    val skip : Boolean = false
)
