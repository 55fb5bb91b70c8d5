package com.zx.pjzs.bean

import user.UserUtil

/**根据id请求详情的参数*/
data class TempDetailParam(val id: String, val user_id: String = UserUtil.get().user.id.toString())
