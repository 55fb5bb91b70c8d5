package com.zx.pjzs.bean

import com.zx.pjzs.enums.TaskType

/**
 * 任务类型选择项
 * */
data class TaskTypeSelectDto(
    val taskType: TaskType,

    val desc: String,
    val tip: String
)
