/*
 * Fetches pickup records page by page through takeList and publishes the accumulated list and an
 * end-of-data flag as live data. loadData appends the next page, while refreshData resets paging
 * to the first page and replaces the list. Both share the page counter, which advances after each
 * successful response, so a loadData call made after refreshData continues from page 2.
 */
package com.zx.pjzs.ui.photograph_pickup.record

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.PhotoTakeItemDto
import util.toast

class RecordViewModel : MainBaseViewModel(){
    /**
     * Next page to request; it advances after every successful response, even when that page comes
     * back empty.
     */
    var page: Int = 1

    val sendLogList =
        BaseLiveData<MutableList<PhotoTakeItemDto>>()

    val noMoreLiveData = BaseLiveData<Boolean>()

    fun loadData(queryRange: String,
                 queryIndex: String,
                 query_type: String){
        http(apiStores.takeList(query_type, queryIndex, queryRange, page)
        ){
            setOnSuccessFun {data, response ->
                if (data != null && data.isNotEmpty())
                    // Appends rather than replaces, so earlier pages stay in the list.
                    sendLogList.setValueProperty{
                        addAll(data)
                    }
                page++
                noMoreLiveData.setValue { response.endMark == 1 }
            }
            setOnFailFun { info, _ ->
                toast(info)
            }
        }
    }

    fun refreshData(queryRange: String,
                    queryIndex: String,
                    query_type: String){
        // Reset before the request so the refresh fetches page 1 again.
        page = 1
        http(apiStores.takeList(query_type, queryIndex, queryRange, page)){
            setOnSuccessFun {data, response ->
                // A non-empty result replaces the list; otherwise the list is cleared, and a search
                // with no hits is reported
                if (data == null || data.isEmpty()
                    || sendLogList.setValue { data } == null){
                    // The hint is shown only when a search term was entered, not for an empty
                    // query.
                    if (queryIndex.isNotEmpty()){
                        // Tail-number searches get a hint about the last four digits of the
                        // tracking number.
                        if ("TAIL_NUMBER" == query_type)
                            toast("没有记录，请核对单号后四位是否输入错误")
                        else
                            toast("没有记录，请核对单号是否输入错误")
                    }
                    sendLogList.setValue { mutableListOf() }
                }

                page ++
                noMoreLiveData.setValue { response.endMark == 1 }
            }
            setOnFailFun { info, _->
                toast(info)
            }
        }
    }


}
