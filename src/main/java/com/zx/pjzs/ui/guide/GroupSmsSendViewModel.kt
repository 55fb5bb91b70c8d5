/*
 * Wraps the experience-send request: one call reports success or the server's error message
 * through callbacks, and the other sends a skip flag and ignores the result.
 */
package com.zx.pjzs.ui.guide

import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.SendExperience

class GroupSmsSendViewModel: MainBaseViewModel(){

    /**
     * 发送体验，结果通过回调返回
     */
    fun sendExperience(success: () -> Unit, fail: (String) -> Unit) {
        http(apiStores.sendExperience(), {
            setOnSuccessFun { _, _ -> success() }
            setOnFailFun { errorMsg, _ ->
                fail(errorMsg)
            }
        })
    }

    /**
     * 跳过
     */
    fun skipExperience() {
        http<Any>(apiStores.sendExperience(SendExperience(true)), {})
    }
}
