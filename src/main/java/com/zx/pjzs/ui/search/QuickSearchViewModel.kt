/*
 * Runs a send-log search through querySendLog and publishes non-empty results to sendLogList for
 * observers, showing a toast instead when the result is empty or the request fails.
 */
package com.zx.pjzs.ui.search

import base.BaseLiveData

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.SendLogNewDto

import util.toast

class QuickSearchViewModel : MainBaseViewModel() {
    val sendLogList = BaseLiveData<List<List<SendLogNewDto>>>()

    fun quickSearch(query_type: String, query_range: String, query_index: String) {
        http(apiStores.querySendLog(query_type, query_range, query_index)) {
            setOnSuccessFun { data, _ ->
                // A null or empty result shows the "no records" hint
                data?.let {
                    // An empty list makes the let evaluate to null, which sends control to the
                    // elvis toast.
                    if (it.isNotEmpty()) sendLogList.setValue { it } else null
                } ?: toast("没有记录，试着切换条件搜索看看")
            }
            setOnFailFun { msg, _ ->
                toast(msg)
            }
        }
    }
}
