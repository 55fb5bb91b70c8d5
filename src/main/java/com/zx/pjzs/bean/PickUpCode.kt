package com.zx.pjzs.bean

/**
 * How pickup codes are numbered (labels in enums/WithTakeCodeTypeKt.kt). TASK_INSERT blocks sending.
 */
enum class PickUpCode {
    ADD,
    SUB,
    FIXED,
    PHONE_END,
    TASK_INSERT
}
