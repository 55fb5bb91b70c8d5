/*
 * Wraps a single user_id, held as an Int, not a String.
 */
package com.zx.pjzs.bean

data class ExperienceParam(
    val user_id: Int
)
