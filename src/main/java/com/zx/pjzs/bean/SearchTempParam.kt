package com.zx.pjzs.bean

import user.UserUtil

/**
 *
 * 搜索模板的参数
 * @Description 搜索模板的参数
 */
data class SearchTempParam(
    val template_title: String,
    val user_id: String = UserUtil.get().user.id.toString(),
    val template_type: String
)
