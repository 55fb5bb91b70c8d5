/*
 * Holds the pickup report list and fills it from the takeReportExpress call for a start and end
 * date string. A failure shows its error as a toast and leaves the list unchanged.
 */
package com.zx.pjzs.ui.new_takeup

import base.BaseLiveData

import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.TakeReportExpress

import util.toast

/**
 * represent 取件统计
 */
class TakeUpStatisticalViewModel(): MainBaseViewModel() {

    val takeReportExpressList = BaseLiveData<List<TakeReportExpress>>()

    fun queryTakeReportExpress(
        sTime: String,
        eTime: String
    ) {
        http(apiStores.takeReportExpress(
            sTime,
            eTime
        )) {
            onSuccessFun = { list, response ->
                takeReportExpressList.setValue { list }
            }
            onFailFun = { error, code ->
                toast(error)
            }
        }
    }
}
