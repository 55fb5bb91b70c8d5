package com.zx.pjzs.ui.send_records.urge

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.SendBatchDtoItem
import com.zx.pjzs.bean.SendBatchParam
import util.toast

class UrgeViewModel : MainBaseViewModel() {

    var batchPage = 1
    val sendBatchLogList = BaseLiveData<List<SendBatchDtoItem>>()


    /**发送记录*/
    fun loadSendBatch(timeRange: Int) {
        with(apiStores) {
            pageForSendLog(SendBatchParam(batchPage, timeRange)).http {
                // batchPage advances even when result is null, so the next call requests the
                // following page.
                onSuccessFun = { result, _ ->
                    batchPage++
                    result?.let {
                        sendBatchLogList.setValue { it }
                    }
                }
                // Posts an empty list so observers still get a value. It is posted as the next page,
                // so at page 2 the list loaded so far is not cleared; batchPage is not advanced, so
                // a retry asks for the same page.
                onFailFun = { msg, _ ->
                    toast(msg)
                    batchPage++
                    sendBatchLogList.setValue { ArrayList() }
                    batchPage--
                }
            }
        }
    }

    fun refreshSendBatch(timeRange: Int) {
        // Restarts from page 1; a failure posts an empty list while the page is still 1, which the
        // screen shows as the error state.
        batchPage = 1
        with(apiStores) {
            pageForSendLog(SendBatchParam(batchPage, timeRange)).http {
                onSuccessFun = { result, _ ->
                    batchPage++
                    result?.let {
                        sendBatchLogList.setValue { it }
                    }
                }
                onFailFun = { msg, _ ->
                    toast(msg)
                    sendBatchLogList.setValue { ArrayList() }
                }
            }
        }
    }

}
