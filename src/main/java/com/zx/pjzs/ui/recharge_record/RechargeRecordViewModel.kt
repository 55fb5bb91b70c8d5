/*
 * Holds the paging state for the recharge history. loadData requests the current page. On success
 * it appends the page's list to data, publishes endMark and advances page; on failure it shows a
 * toast and flags errorLiveData.
 */
package com.zx.pjzs.ui.recharge_record

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.OrderRecDto
import util.toast

class RechargeRecordViewModel : MainBaseViewModel() {
    // 数据
    val data = BaseLiveData<MutableList<OrderRecDto>>(arrayListOf())
    // 判断是否最后一页数据标记, 0-不是，1-是
    val endMark = BaseLiveData<Int>()
    val errorLiveData = BaseLiveData<Boolean>()
    var page = 1

    fun loadData() {
        http(apiStores.orderList(page)) {
            onSuccessFun = { res, r ->
                page++
                res?.list?.run {
                    // Appends rather than replaces; a null list leaves data unchanged, but endMark
                    // still updates.
                    data.setValueProperty { addAll(this@run) }
                }
                endMark.setValue { r.endMark ?: 0 }
            }
            onFailFun = { error, _ ->
                toast(error)
                errorLiveData.setValue { true }
            }
        }
    }
}
