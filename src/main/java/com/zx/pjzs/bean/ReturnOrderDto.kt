/*
 * Pairs a task id with a template id for one returned order.
 */
package com.zx.pjzs.bean

data class ReturnOrderDto(
    val task_id: String,
    val template_id: String,
)
