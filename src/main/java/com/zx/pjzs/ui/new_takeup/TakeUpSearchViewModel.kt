/*
 * Loads one page of the daily or monthly take-up report and publishes the outcome through live
 * data fields that a screen can observe. Callers set page before calling takeReportDaily. On
 * success the returned list replaces datas entirely rather than being appended, and
 * endMarkLiveData receives the end marker.
 */
package com.zx.pjzs.ui.new_takeup

import base.BaseLiveData

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.TakeReportDaily

class TakeUpSearchViewModel : MainBaseViewModel() {
    val datas = BaseLiveData<List<TakeReportDaily>>(arrayListOf())
    val page = BaseLiveData<Int>()
    val errorLiveData = BaseLiveData<String>()
    val endMarkLiveData = BaseLiveData<Int>()
    fun takeReportDaily(type: Int) {
        val request = when (type) {
            // Type 0 requests the daily report and any other value requests the monthly one; an
            // unset page counts as page 1.
            0 -> apiStores.takeReportDaily((page.value ?: 1))
            else -> {
                apiStores.takeReportMonth(page.value ?: 1)
            }
        }
        http(request) {
            setOnSuccessFun { value, any ->
                value?.let { datas.setValue { it } }
                // Defaults to 1 when the response carries no end marker.
                endMarkLiveData.setValue { any.endMark ?: 1 }
            }
            setOnFailFun { errorMsg, code ->
                when (page.value ?: 1) {
                    1 -> {
                        errorLiveData.setValue { "您还没有记录" }
                    }
                    else -> {
                        errorLiveData.setValue { errorMsg }
                    }
                }
            }
        }
    }
}
