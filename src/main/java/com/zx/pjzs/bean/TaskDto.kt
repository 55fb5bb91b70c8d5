/*
 * Holds nullable login tasks, view tasks and user info, plus a mutable noAnim flag that defaults
 * to true.
 */
package com.zx.pjzs.bean

data class TaskDto(
    val login_task: List<LoginTask>?,
    val user_info: UserInfo?,
    val view_task: List<ViewTask>?,
    var noAnim: Boolean = true
)
