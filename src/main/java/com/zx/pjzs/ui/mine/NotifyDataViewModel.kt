/*
 * Loads notification usage counts from the API for the screen. getMonthData reads its page from
 * pageLiveData and publishes the parsed list, end mark and failure flag through LiveData that
 * callers reach via the getters. getDayData hands its list straight to a callback instead. Both
 * parse a JSON object whose keys are dates and whose values hold SMS, VOICE and TOTAL counts.
 */
package com.zx.pjzs.ui.mine

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.NotifyDto
import model.User
import org.json.JSONObject
import user.UserUtil
import util.extended.log
import util.extended.tryCatch
import util.toast

class NotifyDataViewModel : MainBaseViewModel() {

    private val userLiveData = BaseLiveData<User>()
    private val pageLiveData = BaseLiveData<Int>()
    private val dataLiveData = BaseLiveData<MutableList<NotifyDto>>()
    private val endMarkData = BaseLiveData<Int>()
    private val errorLiveData = BaseLiveData<Boolean>()

    fun getDataLiveData(): BaseLiveData<MutableList<NotifyDto>> {
        return dataLiveData
    }

    /**
     * 获取某日的通知数据 - 每月
     */
    fun getDayData(month:String,dataSuccess:(MutableList<NotifyDto>) -> Unit) =
        http(apiStores.listByDay(month)) {
            // Expects results to be an object keyed by date. For example, a key mapped to
            // {"SMS":2,"VOICE":1,"TOTAL":3} becomes one NotifyDto with that key as its date and
            // those three counts.
            onSuccessFun = { _, response ->
                tryCatch({
                    val jsonObject = JSONObject(response.json)
                    val jo = jsonObject.getJSONObject("results")

                    val result = mutableListOf<NotifyDto>()
                    for (key in jo.keys()) {
                        val notifyDto = NotifyDto()
                        notifyDto.date = key
                        //key 对应的值
                        val jo2 = jo[key] as JSONObject
                        //获取短信
                        notifyDto.SMS = jo2.getInt("SMS")
                        //获取语音
                        notifyDto.VOICE = jo2.getInt("VOICE")
                        //获取总
                        notifyDto.TOTAL = jo2.getInt("TOTAL")
                        result.add(notifyDto)
                    }
                    // Reached only if every entry parsed. A missing field or a non-object value
                    // throws, its message is toasted, and the callback is not called, so the
                    // caller receives no list.
                    dataSuccess(result)
                }, { it.message?.let { message -> toast(message) } })
            }
            onFailFun = { error, _ ->
                toast(error)
            }
        }

    fun getEndMarkData(): BaseLiveData<Int> {
        return endMarkData
    }

    /**
     * 获取月份的通知数据
     */
    fun getMonthData() =
        http(apiStores.listByMonth(pageLiveData.value?:1)) {
            // result is declared outside tryCatch, so whatever was parsed before a failure is
            // still posted. The end mark is posted after it and falls back to 1 when the response
            // has none.
            onSuccessFun = { _, response ->

                val result = mutableListOf<NotifyDto>()
                tryCatch({
                    val jsonObject = JSONObject(response.json)
                    // Unlike the day endpoint, month entries sit one level deeper, under
                    // results.data.
                    val jo = jsonObject.getJSONObject("results").getJSONObject("data")
                    for (key in jo.keys()) {
                        val notifyDto = NotifyDto()
                        notifyDto.date = key
                        //key 对应的值
                        val jo2 = jo[key] as JSONObject
                        //获取短信
                        notifyDto.SMS = jo2.getInt("SMS")
                        //获取语音
                        notifyDto.VOICE = jo2.getInt("VOICE")
                        //获取总
                        notifyDto.TOTAL = jo2.getInt("TOTAL")
                        result.add(notifyDto)
                    }
                })
                dataLiveData.setValue { result }
                endMarkData.setValue { response.endMark?:1 }
            }
            // On failure the list and endMark keep their old values, and the page raised for this
            // request is lowered again, so a retry asks for the same page.
            onFailFun = { error, _ ->
                log(error)
                pageLiveData.setValue { (pageLiveData.value ?: 1) - 1 }
                errorLiveData.setValue { true }
            }
        }


    fun getErrorLiveData(): BaseLiveData<Boolean> {
        return errorLiveData
    }

    fun getPageLiveData(): BaseLiveData<Int> {
        return pageLiveData
    }

    fun getUserLiveData(): BaseLiveData<User> {
        return userLiveData
    }


    /**
     * 刷新用户数据
     */
    fun refreshUserData() {
        userLiveData.setValue { UserUtil.get().user }
    }
}
