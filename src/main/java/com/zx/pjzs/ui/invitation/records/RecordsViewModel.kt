/*
 * Fetches invitation task records, the award-claim status and award claims through the shared http
 * helper, publishing results to live data observed elsewhere. A successful claim posts its result,
 * then reloads the task list and re-checks the claim status, so both refresh after each award.
 */
package com.zx.pjzs.ui.invitation.records

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.InvitationRecordAdapterDto
import com.zx.pjzs.bean.InvitationRecordDto
import com.zx.pjzs.bean.RecordsResultDto
import org.json.JSONObject
import util.GsonUtil
import util.extended.log
import util.extended.toJson
import util.extended.tryCatch
import util.toast

class RecordsViewModel : MainBaseViewModel() {

    private val dataLiveData = BaseLiveData<MutableList<InvitationRecordAdapterDto>>()
    fun getDataLiveData(): BaseLiveData<MutableList<InvitationRecordAdapterDto>> = dataLiveData

    private val revLiveData = BaseLiveData<RecordsResultDto>()
    fun getRevLiveData(): BaseLiveData<RecordsResultDto> = revLiveData

    /**
     * Copies the returned receive flag into the app-wide invitation status; a null result or flag
     * leaves it unchanged, and failures are only logged.
     */
    internal fun canReceive() {
        http(apiStores.receiveCount()) {
            onSuccessFun = { r, _ ->
                r?.receive?.let { flag ->
                    BaseApp.get().invitationReceiveStatus.setValue { flag }
                }
            }
            onFailFun = { r, _ ->
                r.log()
            }
        }
    }

    fun getTaskList() {
        http(apiStores.taskList()) {
            onSuccessFun = { r, _ ->
                r?.let {
                    // Each key of the result object maps to an array of records
                    val adapterDtoList: MutableList<InvitationRecordAdapterDto> = mutableListOf()
                    // If parsing fails, the loop stops, but groups added before the failure are
                    // still published below, possibly as an empty list.
                    tryCatch {
                        val json = it.toJson()
                        val obj = JSONObject(json)
                        for (key in obj.keys()) {
                            val array = obj.getJSONArray(key)
                            val infoString = array.toString()
                            val data =
                                GsonUtil.jsonToList(infoString, InvitationRecordDto::class.java)
                            // Each group keeps its key, so {"a":[...],"b":[...]} becomes two
                            // adapter entries tagged "a" and "b".
                            adapterDtoList.add(InvitationRecordAdapterDto(data, key))
                        }
                    }
                    dataLiveData.setValue { adapterDtoList }
                }
            }
            onFailFun = { _, _ ->

            }
        }
    }

    fun receiveAward(id: Int) {
        http(apiStores.receiveAward(id)) {
            // A null result skips posting and both refreshes; a failure is shown as a toast.
            onSuccessFun = { r, _ ->
                r?.let {
                    revLiveData.setValue { r }
                    getTaskList()
                    canReceive()
                }
            }
            onFailFun = { r, _ ->
                r.toast()
            }
        }
    }

}
