/*
 * Loads a message template's detail into templateItem, then resends messages for chosen send-log
 * entries using that template. getTempDetail publishes the fetched template through the live data,
 * or shows a toast on failure. reSendMessage reads templateItem.value when it builds each request
 * entry. If it runs before a template has loaded, every entry carries an empty template id.
 */
package com.zx.pjzs.ui.send_records

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.ReturnOrderDto
import com.zx.pjzs.bean.ReturnSendParam
import com.zx.pjzs.bean.SendLogNewDto
import com.zx.pjzs.bean.TempDetailParam
import com.zx.pjzs.enums.TaskType
import util.toast

class ReturnSendViewModel : MainBaseViewModel() {
    var templateItem = BaseLiveData<DataTemplateItem>()
    fun getTempDetail(id: String?) {
        // A null or empty id returns without a request, and templateItem keeps its previous value.
        if (id != null && id.isNotEmpty()) {
            http(apiStores.getTempDetail(TempDetailParam(id))) {
                onSuccessFun = { t, _ ->
                    templateItem.setValue { t!! }
                }
                onFailFun = { error, _ ->
                    toast(error)
                }
            }
        }
    }

    /*
    * 重发短信
    * */
    fun reSendMessage(taskList: ArrayList<SendLogNewDto>,type:TaskType, success: () -> Unit) {

        val list = ArrayList<ReturnOrderDto>()
        // Builds one ReturnOrderDto per entry, pairing that entry's id with the current template
        // id. A null entry id becomes an empty string.
        taskList.forEach {
            list.add(
                ReturnOrderDto(
                    it.id?.toString() ?: "",
                    templateItem.value?.id ?: ""
                )
            )
        }
        val resultParam = ReturnSendParam(
            send_type = type.code,
            r_list = list
        )
        http(apiStores.reSendMessage(resultParam)) {
            // The success callback runs only when the request succeeds. A failure only shows the
            // error toast.
            onSuccessFun = { _, _ ->
                success()
            }
            onFailFun = { error, _ ->
                toast(error)
            }
        }
    }
}
