/*
 * Fetches one batch's urge details by batch number and hands them to observers of urgeLiveData; a
 * failed request shows its message as a toast instead.
 */
package com.zx.pjzs.ui.send_records.urge

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.UrgeDto
import util.toast

class UrgeDetailViewModel : MainBaseViewModel() {

    val urgeLiveData = BaseLiveData<UrgeDto>()

    fun batchInfoPhone(batchNo: String) {

        with(apiStores) {
            batchInfo(batchNo).http {
                // A null result is skipped, so observers keep any earlier value.
                onSuccessFun = { result, _ ->
                    result?.let {
                        urgeLiveData.setValue { it }
                    }
                }
                onFailFun = { msg, _ ->
                    toast(msg)
                }
            }

        }
    }

}
