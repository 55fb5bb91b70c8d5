/*
 * Holds the group send screen's live state and wraps its server calls. Each request goes through
 * http with success and failure handlers, and results go back either to callbacks passed in by the
 * caller or to the LiveData fields. templateItem is state shared by param, isOldTemplate and
 * storageEdit, so it should be set before sending or saving a group; otherwise the template id
 * goes out empty or as 0. printEntity is read from MMKV once, when the model is created.
 */
package com.zx.pjzs.ui.sms

import androidx.lifecycle.MutableLiveData
import base.BaseLiveData
import com.zx.pjzs.base.Constants
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.MineQuery
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.bean.Send
import com.zx.pjzs.bean.SendAmount
import com.zx.pjzs.bean.SendMessageParam
import com.zx.pjzs.bean.TempDetailParam
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.util.findPhone
import user.UserUtil
import util.GsonUtil
import util.MMKVUtil
import util.extended.toJson
import util.toast

/**
 * State and requests of the group send screen (SMS and calls); the scan screens only read printEntity.
 */
class GroupSmsSendPhoneViewModel : MainBaseViewModel() {
    /**
     * The chosen template. Its id goes into every send and group request, as "" or 0 when none is
     * set.
     */
    val templateItem = BaseLiveData<DataTemplateItem>()
    val sendEnableLiveData = BaseLiveData<Boolean>()

    // 1 = 单号模式
    val templateMode = BaseLiveData(CommonUtil.currentModeInt())
    /**
     * Printer settings stored as JSON under Constants.PRINT, or a new PrintEntity when nothing is
     * stored.
     */
    val printEntity: MutableLiveData<PrintEntity> = MutableLiveData(
        MMKVUtil.instance().getString(Constants.PRINT, "").let {
            if (it.isNotEmpty()) GsonUtil.GsonToBean(it, PrintEntity::class.java) else PrintEntity()
        })

    // Group titles already in use, for the group-name dialog
    val storageGroupList = BaseLiveData<List<String>>()
    /**
     * Posted true after a group is created or edited. Nothing here ever posts false.
     */
    val storageCreateResult = BaseLiveData<Boolean>()

    /**
     * Shared by sendMessage and getSendAmount, so the price is worked out on the same list that is
     * sent. Spaces are stripped from each number, e.g. "138 1234 5678" becomes "13812345678".
     */
    private fun param(phoneList: List<Send>, batchMd5: String, taskType: TaskType) = SendMessageParam(
        phoneList.map { it.copy(phoneNumber = it.phoneNumber.replace(" ", "")) },
        batchMd5, taskType.code.toString(), templateItem.value?.id ?: ""
    )

    /**
     * A network failure (the batch may or may not have gone out) counts as a timeout, which offers
     * the resend; 1501 (balance short) fetches the balance for the buy dialog.
     * For a cached task a success is kept in SEND_PHONE_SUCCESS.
     */
    fun sendMessage(
        phoneList: List<Send>, batchMd5: String, taskType: TaskType, cache: Boolean,
        success: () -> Unit, fail: (Boolean, String) -> Unit, failBalance: (String) -> Unit
    ) {
        http(apiStores.sendMessage(param(phoneList, batchMd5, taskType))) {
            // The flag is written before success() runs, so the caller can already read it inside
            // its callback.
            setOnSuccessFun { _, _ ->
                if (cache) MMKVUtil.instance().setBoolean(Constants.SEND_PHONE_SUCCESS, true)
                success()
            }
            // Any code other than 1501 goes straight to fail. isNetwork tells the caller whether
            // the send may have gone out.
            setOnFailNetworkFun { msg, code, isNetwork ->
                if (code != 1501) fail(isNetwork, msg)
                else http(apiStores.userData(MineQuery(UserUtil.get().user.id.toString()))) {
                    // failBalance gets the balance as text, or "0" when the user data is null.
                    setOnSuccessFun { user, _ -> failBalance((user?.balance ?: 0).toString()) }
                    // If the balance lookup also fails, the caller gets the original send error
                    // rather than the lookup's.
                    setOnFailFun { _, _ -> fail(isNetwork, msg) }
                }
            }
        }
    }

    fun getSendAmount(
        phoneList: List<Send>, batchMd5: String, taskType: TaskType,
        success: (SendAmount) -> Unit, fail: () -> Unit
    ) {
        http(apiStores.getSendAmount(param(phoneList, batchMd5, taskType))) {
            // A null body becomes SendAmount(0, 0, "错误"), so success always receives a value.
            setOnSuccessFun { bill, _ -> success(bill ?: SendAmount(0, 0, "错误")) }
            // The message is shown here, so fail takes no arguments.
            setOnFailFun { msg, _ ->
                toast(msg)
                fail()
            }
        }
    }

    /** Old-style template: no trailing 取件码{取件码}, billed 64 characters a message. */
    fun isOldTemplate() = templateItem.value?.template_content?.endsWith("取件码{取件码}") == false

    fun getCurrentTemplate(tempId: String) {
        http(apiStores.getTempDetail(TempDetailParam(tempId))) {
            // A null detail leaves templateItem unchanged.
            setOnSuccessFun { t, _ -> t?.let { templateItem.setValue { it } } }
            setOnFailFun { msg, _ -> toast(msg) }
        }
    }

    fun storageGroupList() {
        http(apiStores.storageGroupList()) {
            // A null list posts an empty one, so no group title counts as taken.
            setOnSuccessFun { list, _ -> storageGroupList.setValue { list ?: listOf() } }
            setOnFailFun { msg, _ -> toast(msg) }
        }
    }

    fun storageCreate(task_type: TaskType, storage_title: String, phones: List<Send>, source: String) =
        storageEdit(0, task_type, storage_title, phones, source)

    /** storage_id 0 creates a group; both post storageCreateResult on success. */
    fun storageEdit(storage_id: Int, task_type: TaskType, storage_title: String, phones: List<Send>, source: String) {
        // A missing or non-numeric template id is sent as 0.
        val templateId = templateItem.value?.id?.toIntOrNull() ?: 0
        // storage_id picks the create or the edit call. Both send the phones as JSON.
        http(
            if (storage_id == 0) apiStores.storageCreate(storage_title, templateId, task_type.code, phones.toJson(), source)
            else apiStores.storageEdit(storage_id, storage_title, templateId, task_type.code, phones.toJson(), source)
        ) {
            setOnSuccessFun { _, _ -> storageCreateResult.setValue { true } }
            setOnFailFun { msg, _ -> toast(msg) }
        }
    }

    /** Marks a stored group as sent, then done. */
    fun storageSendSuccess(id: Int, done: () -> Unit) {
        // done runs only on success. A failure shows a toast and never calls done.
        http(apiStores.storageSendSuccess(id)) {
            setOnSuccessFun { _, _ -> done() }
            setOnFailFun { msg, _ -> toast(msg) }
        }
    }

    suspend fun findLast4Phone(last4: String) = findPhone(last4)
}
