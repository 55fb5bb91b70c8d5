/*
 * Carries two nullable balances; as a plain class it lacks generated equals and toString.
 */
package com.zx.pjzs.bean

class RecordsResultDto(
    val originalBalance: Long?,
    val currentBalance: Long?,
)
