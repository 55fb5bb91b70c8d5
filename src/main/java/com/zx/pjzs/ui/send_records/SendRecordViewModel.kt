/*
 * Holds the state for the send-records screens: paged lists of send batches and of per-message
 * send details, plus summary counts. Each loader calls one endpoint through http and posts its
 * result into a BaseLiveData that the screen observes. The counters batchPage and detailPage
 * remember which page to ask for next. A refresh resets its counter to 1 and a success moves it
 * forward, so a refresh must come before the load calls for later pages. The detail loaders share
 * lastBatchNo to flag the first row of each batch with showTitle across pages.
 */
package com.zx.pjzs.ui.send_records

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.bean.SendBatchDtoItem
import com.zx.pjzs.bean.SendBatchParam
import com.zx.pjzs.bean.SendLogCountDto
import com.zx.pjzs.bean.SendLogCountParam
import com.zx.pjzs.bean.SendLogParam
import util.extended.log
import util.toast

class SendRecordViewModel : MainBaseViewModel() {

    /**
     * Detail rows for the list. loadDetail posts only rows not already shown, while refreshSendLog
     * posts a whole first page.
     */
    val sendLogList = BaseLiveData<List<Detail>>()
    val errorLiveData = BaseLiveData<Boolean>()
    /**
     * endMark from the last detail response, or 0 when the response has none.
     */
    val endMarkLiveData = BaseLiveData<Int>()
    val sendLogCount = BaseLiveData<SendLogCountDto>()
    val timeRange = BaseLiveData<Int>()

    /**
     * Next batch page to request. refreshSendBatch sets it to 1 and each successful batch load
     * raises it by one.
     */
    var batchPage = 1
    /**
     * Next detail page to request. refreshSendLog sets it to 1 and each successful detail load
     * raises it by one.
     */
    var detailPage = 1
    val sendBatchLogList = BaseLiveData<List<SendBatchDtoItem>>()

    /**
     * Batch number of the last detail row checked so far. It carries across pages, so a batch that
     * runs onto the next page is not titled twice.
     */
    private var lastBatchNo = ""

    // Replaces the rows of this batch in oldData with the freshly loaded ones
    fun batchNoData(batchNo: String, oldData: MutableList<Detail>, refreshAdapter: (MutableList<Detail>) -> Unit) {
        http(apiStores.queryBatchFailRecord(batchNo)) {
            setOnSuccessFun { data, response ->
                data?.forEach {
                    // The first reloaded row carries the batch title and the select-all flag, and
                    // every row not marked privacy starts selected.
                    data[0].showTitle = true
                    data[0].isSelectAll = true
                    data.forEach {
                        if (!it.privacy) {
                            it.isSelect = true
                        }
                    }
                    // Scans from the end so that removeAt does not shift rows still to be checked,
                    // and index ends at the lowest removed position. For batch numbers [A, B, B,
                    // C] and batchNo B, rows 2 and 1 are removed and index is 1. oldData becomes
                    // [A, C] and the new rows go in between.
                    var i = oldData.size - 1
                    var index = -1
                    while (i >= 0) {
                        if (oldData[i].batch_no == batchNo) {
                            oldData.removeAt(i)
                            index = i
                        }
                        i--
                    }
                    // When no row of this batch was in oldData, nothing is inserted and the
                    // adapter is not called.
                    if (index > -1) {
                        oldData.addAll(index, data)
                        refreshAdapter(oldData)
                    }
                }
            }

            setOnFailFun { throwable, _ ->
                throwable.toast()
            }
        }
    }

    /**
     * A non-empty batch_no asks for that batch's counts and ignores timeRange. Otherwise the
     * counts cover timeRange, sent as a string.
     */
    fun getSendLogStats(timeRange: Int, batch_no: String) {
        if (batch_no.isNotEmpty()) {
            http(apiStores.batchSendLogStats(batch_no)) {
                setOnSuccessFun { data, response ->
                    sendLogCount.setValue { data!! }
                }

                setOnFailFun { throwable, _ ->
                    throwable.toast()
                }
            }
        } else {
            val param = SendLogCountParam(timeRange.toString())
            http(apiStores.getSendLogStats(param)) {
                setOnSuccessFun { data, response ->
                    sendLogCount.setValue { data!! }
                }

                setOnFailFun { throwable, _ ->
                    throwable.toast()
                }
            }
        }

    }


    fun loadDetail(timeRange: Int, status: String?, batch_no: String, oldData: MutableList<Detail>) {
        if (batch_no.isNotEmpty()) {
            // Status "1" maps to SUCCESS, "2" to FAIL and anything else to no filter, which is
            // sent here as an empty string.
            http(apiStores.batchPageDetail(batch_no, when (status) {
                "1" -> "SUCCESS"
                "2" -> "FAIL"
                else -> null
            } ?: "", detailPage)) {
                setOnSuccessFun { data, response ->
                    detailPage++
                    data?.let {
                        // Rows already in oldData (by equals) are dropped. A row gets showTitle
                        // when its batch differs from the row before it, and this includes the
                        // last row of the previous page. If that page ended in batch X and this
                        // one holds [X, X, Y], only the Y row is titled.
                        sendLogList.setValue {
                            it
                                    .filter { !oldData.contains(it) }
                                    .map {
                                        if (lastBatchNo != it.batch_no) {
                                            it.showTitle = true
                                            lastBatchNo = it.batch_no
                                        }
                                        it
                                    }
                                    .toMutableList()
                        }
                    }
                    endMarkLiveData.setValue { response.endMark ?: 0 }
                }
                // The page counter is not advanced, so the next call asks for the same page again.
                setOnFailFun { throwable, response ->
                    throwable.log()
                    errorLiveData.setValue { true }
                }
            }
        } else {
            // Here a status other than "1" or "2" is passed as null rather than as an empty
            // string.
            http(apiStores.pageForSendLogDetails(SendLogParam(when (status) {
                "1" -> "SUCCESS"
                "2" -> "FAIL"
                else -> null
            }, "$timeRange", detailPage))) {
                setOnSuccessFun { data, response ->
                    detailPage++
                    data?.let { l ->
                        sendLogList.setValue {
                            l.filter { !oldData.contains(it) }.map {
                                if (lastBatchNo != it.batch_no) {
                                    it.showTitle = true
                                    lastBatchNo = it.batch_no
                                }
                                it
                            }.toMutableList()
                        }
                    }
                    endMarkLiveData.setValue { response.endMark ?: 0 }
                }
                setOnFailFun { throwable, response ->
                    throwable.log()
                    errorLiveData.setValue { true }
                }
            }
        }

    }


    /**
     * Always restarts at page 1. The result replaces the list rather than appending to it. A
     * failure posts an empty list while the page is still 1, which observers show as the error
     * state.
     */
    fun refreshSendBatch(timeRange: Int) {
        batchPage = 1
        http(apiStores.pageForSendLog(SendBatchParam(batchPage, timeRange))) {
            // After a success the counter points at page 2 for the next loadSendBatch.
            setOnSuccessFun { data, response ->
                batchPage++
                data?.let {
                    sendBatchLogList.setValue { it }
                }
            }

            setOnFailFun { throwable, _ ->
                throwable.toast()
                sendBatchLogList.setValue { mutableListOf() }
            }
        }
    }

    /**
     * Asks for the current batchPage without resetting it, so refreshSendBatch must have run
     * first. A success posts only that page's rows.
     */
    fun loadSendBatch(timeRange: Int) {
        http(apiStores.pageForSendLog(SendBatchParam(batchPage, timeRange))) {
            setOnSuccessFun { data, response ->
                batchPage++
                data?.let {
                    sendBatchLogList.setValue { it }
                }
            }

            setOnFailFun { throwable, _ ->
                throwable.toast()
                // On failure, an empty list is posted so observers still get a result. It is
                // posted as the next page, so at page 2 the list loaded so far is not cleared.
                batchPage++
                sendBatchLogList.setValue { mutableListOf() }
                // Restores the counter so the failed page is asked for again next time.
                batchPage--
            }
        }
    }

    /**
     * Unlike loadDetail, rows are not filtered against oldData, and the posted list replaces what
     * was shown.
     */
    fun refreshSendLog(timeRange: Int, status: String?, batch_no: String, oldData: MutableList<Detail>) {
        detailPage = 1
        if (batch_no.isNotEmpty()) {
            http(apiStores.batchPageDetail(batch_no, when (status) {
                "1" -> "SUCCESS"
                "2" -> "FAIL"
                else -> null
            } ?: "", detailPage)) {
                setOnSuccessFun { data, response ->
                    detailPage++
                    lastBatchNo = ""
                    data?.let {
                        sendLogList.setValue {
                            it
                                    .map {
                                        if (lastBatchNo != it.batch_no) {
                                            it.showTitle = true
                                            lastBatchNo = it.batch_no
                                        }
                                        it
                                    }.toMutableList()
                        }
                        // In this branch endMark is posted only when the response carried data.
                        endMarkLiveData.setValue { response.endMark ?: 0 }
                    }
                }
                setOnFailFun { throwable, response ->
                    throwable.log()
                    errorLiveData.setValue { true }
                }
            }
        } else {
            http(apiStores.pageForSendLogDetails(SendLogParam(when (status) {
                "1" -> "SUCCESS"
                "2" -> "FAIL"
                else -> null
            }, "$timeRange", detailPage))) {
                setOnSuccessFun { data, response ->
                    detailPage++
                    lastBatchNo = ""
                    data?.let { l ->
                        l
                                .map {
                                    if (lastBatchNo != it.batch_no) {
                                        it.showTitle = true
                                        lastBatchNo = it.batch_no
                                    }
                                    it
                                }.toMutableList()
                        sendLogList.setValue {
                            l.map {
                                if (lastBatchNo != it.batch_no) {
                                    it.showTitle = true
                                    lastBatchNo = it.batch_no
                                }
                                it
                            }.toMutableList()
                        }
                        endMarkLiveData.setValue { response.endMark ?: 0 }
                    }
                }
                // A failure leaves detailPage at 1, so the next load asks for the first page
                // again.
                setOnFailFun { throwable, response ->
                    throwable.log()
                    errorLiveData.setValue { true }
                }
            }
        }


    }

}
