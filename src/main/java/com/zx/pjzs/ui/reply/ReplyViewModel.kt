/*
 * Loads one page of replies into observable state: datas holds the latest page, endMarkLiveData
 * the server's end marker and errorLiveData any failure message. Callers set page before calling
 * queryReply, and a missing page is treated as page 1.
 */
package com.zx.pjzs.ui.reply

import base.BaseLiveData

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.ReplyDto

class ReplyViewModel : MainBaseViewModel(){
    val datas = BaseLiveData<List<ReplyDto>>()
    val page = BaseLiveData<Int>()
    internal val errorLiveData = BaseLiveData<String>()
    val endMarkLiveData = BaseLiveData<Int>()

    init {
        datas.setValue { arrayListOf() }
    }

    fun queryReply(){
        // Each call replaces datas with the returned page rather than appending to it, and a null
        // list leaves datas unchanged.
        http(apiStores.replyList(page.value?:1)){
            setOnSuccessFun { bean, response ->
                bean?.list?.let { list ->
                    datas.setValue { list }
                }
                endMarkLiveData.setValue { response.endMark ?: 1 }
            }
            setOnFailFun { error, _ ->
                // A failure on the first page means there are no replies yet
                if ((page.value?:1) != 1){
                    errorLiveData.setValue { error }
                }else{
                    errorLiveData.setValue { "您还没有回复" }
                }
            }
        }
    }
}
