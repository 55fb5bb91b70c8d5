/*
 * Maps each PickUpCode constant to a Chinese display label; Java callers reach getValue as
 * getValueText.
 */
@file:JvmName("WithTakeCodeTypeKt")

package com.zx.pjzs.enums

import com.zx.pjzs.bean.PickUpCode

val PickUpCode.value: String
    get() = when (this) {
        PickUpCode.ADD -> "递增"
        PickUpCode.SUB -> "递减"
        PickUpCode.FIXED -> "固定"
        PickUpCode.PHONE_END -> "手机后四位"
        PickUpCode.TASK_INSERT -> "任务插入"
    }

@JvmName("getValueText")
fun PickUpCode.getValue() = value
