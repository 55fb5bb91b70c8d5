/*
 * Holds optional settings; the three Boolean switches default false, the rest null.
 */
package com.zx.pjzs.bean

data class ImmediateConfigDto(
    val storage_tips: CommonTip? = null,
    val switch_hp: Boolean? = false,
    val ph_switch: Boolean? = false,
    val sdk_switch: Boolean? = false,
    val phone_marketing_switch: String? = null
)
