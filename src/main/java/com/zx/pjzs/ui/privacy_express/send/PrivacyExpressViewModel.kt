/*
 * Keeps the state of a privacy waybill sending screen: a list of scanned phone entries stored in a
 * Room table, pickup-code settings and a template saved as JSON in MMKV, and the calls that price
 * and send a batch. Every change to the list follows the same order: the table is written on the
 * IO dispatcher, then phoneList is set on Main, so observers only get lists that have already been
 * saved. Pickup codes come from TakeCodeCalculation callbacks, and takeCode carries the running
 * code from one call to the next. A successful send stores a flag that refreshPhoneList reads to
 * decide whether to offer a resend.
 */
package com.zx.pjzs.ui.privacy_express.send

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.MineQuery
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.bean.Send
import com.zx.pjzs.bean.SendAmount
import com.zx.pjzs.bean.SendMessageParam
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.enums.WithTakeCodeType
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.copy.TakeCodeCalculation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import user.UserUtil
import util.GsonUtil
import util.MMKVUtil
import util.extended.toJson
import util.toast

class PrivacyExpressViewModel : MainBaseViewModel() {
    // 本地使用的任务信息
    val taskLocal = MutableLiveData<TaskLocalDto>(getTaskLocalInitValue())

    // 取件码
    val takeCode = MutableLiveData<String>()
    /**
     * Holds the next code whenever the calculation returns a real code. It is set in the loop of
     * refreshTakeCode and in the SUB branch of refreshListTakeCode.
     */
    val refreshTakeCodeTextView = MutableLiveData<String>()

    // 当前是否是有取件码模版
    val withTakeCodeType = MutableLiveData<WithTakeCodeType>()

    // 当前的取件码 ( 递增 / 递减 )
    val selectTakeCodeType = MutableLiveData<PickUpCode>()

    // 当前的模版
    val template = MutableLiveData<DataTemplateItem?>(getTemplateItemValue())

    // 当前的发件列表
    val phoneList = MutableLiveData<MutableList<ScanPrivacyExpressDto>>(ArrayList())

    /**
     * Set to true by refreshPhoneList. Nothing in this class sets it back to false.
     */
    val reSendDialog = MutableLiveData<Boolean>()


    /**
     * Returns a fresh TaskLocalDto (false, ADD, empty strings, empty list) when nothing is stored
     * under taskLocalInfo or the stored JSON parses to null.
     */
    private fun getTaskLocalInitValue(): TaskLocalDto {
        val string = MMKVUtil.instance().getString("taskLocalInfo", "")
        val taskLocalDto = if (string.isNotEmpty()) GsonUtil.GsonToBean(
            string,
            TaskLocalDto::class.java
        ) else null
        return taskLocalDto ?: TaskLocalDto(false, PickUpCode.ADD, "", "", arrayListOf())
    }

    /**
     * Returns null when no template has been saved yet.
     */
    private fun getTemplateItemValue(): DataTemplateItem? {
        val string = MMKVUtil.instance().getString("PRIVACY_LOCAL_TEMPLATE", "")
        return if (string.isNotEmpty()) GsonUtil.GsonToBean(
            string,
            DataTemplateItem::class.java
        ) else null
    }

    /**
     * Empties the table first, then posts a new empty list.
     */
    fun clear() {
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().clearAll()
            }
            phoneList.value = arrayListOf()
        }
    }

    fun clearTakeCode() {
        val phoneList = phoneList.value ?: ArrayList()
        if (phoneList.isEmpty()) return
        // The map returns the same objects with their codes blanked. The list that phoneList
        // already holds therefore shows empty codes before the save finishes, and newList is a new
        // list of those same items.
        val newList = phoneList.map { item ->
            item.takeCode = ""
            item
        }.toMutableList()

        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().updateList(newList)
            }
            this@PrivacyExpressViewModel.phoneList.value = newList
        }
    }


    /**
     * Does nothing unless the first entry has no code. It always restarts from 1-1-1, unlike
     * refreshListTakeCode, which keeps the current takeCode.
     */
    fun refreshTakeCode() {
        val phoneList = phoneList.value ?: ArrayList()
        if (phoneList.isEmpty()) return
        if (phoneList.first().takeCode.isNullOrEmpty()) {
            val pickUpCode = selectTakeCodeType.value ?: PickUpCode.ADD
            takeCode.value = "1-1-1"
            // The first call runs in the direction opposite to pickUpCode, with a placeholder
            // phone and the list size as its last argument. Its next code replaces takeCode and
            // becomes the start for the loop below. For example, with SUB selected the ADD call is
            // the one used.
            when {
                pickUpCode == PickUpCode.ADD -> {
                    TakeCodeCalculation.getNextTakeCode(
                        takeCode.value ?: "1-1-1", "12345678901", PickUpCode.SUB,
                        { _, nextTakeCode -> if (nextTakeCode != "手机后四位") takeCode.value = nextTakeCode },
                        phoneList.size
                    )
                }

                pickUpCode == PickUpCode.SUB -> {
                    TakeCodeCalculation.getNextTakeCode(
                        takeCode.value ?: "1-1-1", "12345678901", PickUpCode.ADD,
                        { _, nextTakeCode ->
                            if (nextTakeCode != "手机后四位") {
                                takeCode.value = nextTakeCode
                            }
                        },
                        phoneList.size
                    )
                }
            }

            // Walks the entries from last to first. Each call gives the entry the current code
            // from takeCode and writes the next code back into takeCode, so the last entry gets
            // the start code and each earlier entry continues from it. The second reversed()
            // restores the original order.
            val copy = phoneList.reversed().map { item ->
                val copy = item.copy()
                TakeCodeCalculation.getNextTakeCode(
                    takeCode.value ?: "1-1-1",
                    item.phone ?: "",
                    pickUpCode,
                    { currentTakeCode, nextTakeCode ->
                        copy.takeCode = currentTakeCode
                        // If the calculation returns the literal 手机后四位, takeCode keeps its
                        // previous value for the next entry.
                        if (nextTakeCode != "手机后四位") {
                            takeCode.value = nextTakeCode
                            refreshTakeCodeTextView.value = nextTakeCode
                        }
                    },
                )
                copy
            }.reversed().toMutableList()

            viewModelScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    PjzsDatabase.instance().scanPrivacyExpress().updateList(copy)
                }
                this@PrivacyExpressViewModel.phoneList.value = copy
            }
        }
    }

    /**
     * position must be a valid index, or phoneList[position] throws. The item is changed in place,
     * and the same list instance is posted again after its row is updated.
     */
    fun updateCurrentTakeCode(newTakeCode: String, position: Int) {
        val phoneList = phoneList.value ?: ArrayList()
        val item = phoneList[position]
        item.takeCode = newTakeCode
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().update(item)
            }
            this@PrivacyExpressViewModel.phoneList.value = phoneList
        }
    }

    /**
     * A null result from getALl() is treated as an empty table.
     */
    fun refreshPhoneList() {
        viewModelScope.launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().getALl() ?: ArrayList()
            }
            this@PrivacyExpressViewModel.phoneList.value = list

            // The flag defaults to true when it was never stored. The resend dialog therefore
            // needs a stored false, at least one saved entry and a selected template.
            val boolean =
                MMKVUtil.instance().getBoolean("SEND_PRIVACY_PHONE_SUCCESS", true)
            if (list.isNotEmpty() && !boolean && template.value != null) {
                reSendDialog.value = true
            }
        }
    }

    /**
     * Uses the same two-step assignment as refreshTakeCode, but it runs even when entries already
     * have codes. It starts from the current takeCode and falls back to 1-1-1 only when none is
     * set. Example: with ADD selected and three entries, the SUB call with 3 as its last argument
     * sets the start code. The reversed walk then gives the third, second and first entries
     * successive codes.
     */
    fun refreshListTakeCode() {
        val phoneList = phoneList.value ?: ArrayList()
        if (phoneList.isEmpty()) return
        val pickUpCode = selectTakeCodeType.value ?: PickUpCode.ADD
        this.takeCode.value = this.takeCode.value ?: "1-1-1"
        when {
            pickUpCode == PickUpCode.ADD -> {
                TakeCodeCalculation.getNextTakeCode(
                    takeCode.value ?: "1-1-1", "12345678901", PickUpCode.SUB,
                    { _, nextTakeCode ->
                        if (nextTakeCode != "手机后四位") takeCode.value = nextTakeCode
                    },
                    phoneList.size
                )
            }

            pickUpCode == PickUpCode.SUB -> {
                TakeCodeCalculation.getNextTakeCode(
                    takeCode.value ?: "1-1-1", "12345678901", PickUpCode.ADD,
                    { _, nextTakeCode ->
                        if (nextTakeCode != "手机后四位") {
                            takeCode.value = nextTakeCode
                            // In this method, only this SUB branch updates
                            // refreshTakeCodeTextView; the loop below does not.
                            refreshTakeCodeTextView.value = nextTakeCode
                        }
                    },
                    phoneList.size
                )
            }
        }

        val copy = phoneList.reversed().map { item ->
            val copy = item.copy()
            TakeCodeCalculation.getNextTakeCode(
                takeCode.value ?: "1-1-1",
                item.phone ?: "",
                pickUpCode,
                { currentTakeCode, nextTakeCode ->
                    copy.takeCode = currentTakeCode
                    if (nextTakeCode != "手机后四位") {
                        takeCode.value = nextTakeCode
                    }
                },
            )
            copy
        }.reversed().toMutableList()

        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().updateList(copy)
            }
            this@PrivacyExpressViewModel.phoneList.value = copy
        }
    }

    /**
     * removeAt changes the list held by phoneList directly and throws for an out-of-range
     * position. The removed entry's row is deleted before the list is posted again.
     */
    fun delete(position: Int) {
        val listNew = phoneList.value ?: ArrayList()
        val removeAt = listNew.removeAt(position)
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().delete(removeAt)
            }
            phoneList.value = listNew
        }
    }

    /**
     * Rebuilds the stored task info. The pickup-code mode, direction and current code come from
     * the LiveData. tempId, phoneList and taskType are copied from what is already stored, which
     * is read and parsed once for each of the three.
     */
    fun saveNewTakeCode() {

        val taskType: TaskType?

        // 直接从MMKV拿就可以了
        val withTakeCode = withTakeCodeType.value == WithTakeCodeType.HAVE
        val pickUpCode = selectTakeCodeType.value ?: PickUpCode.ADD
        val tempId = getTaskLocalInitValue().tempId
        val takeCode = takeCode.value ?: ""
        val phoneList = getTaskLocalInitValue().phoneList
        taskType = getTaskLocalInitValue().taskType

        val taskLocalInfo = TaskLocalDto(
            withTakeCode,
            codeType = pickUpCode,
            currentPickupCode = takeCode,
            tempId = tempId,
            phoneList = phoneList,
            taskType = taskType,
        ).toJson()
        MMKVUtil.instance().setString("taskLocalInfo", taskLocalInfo)
    }

    /**
     * Only saves the template. The template LiveData is not changed, so the new choice is read
     * back at the next construction.
     */
    fun saveTemplate(templateItem: DataTemplateItem) {
        MMKVUtil.instance().setString("PRIVACY_LOCAL_TEMPLATE", templateItem.toJson())
    }

    /**
     * 发送隐私面单
     * @param success 发送成功
     * @param onFail 失败回调 (是否网络错误, 错误信息)
     * @param failBalance 余额不足时回调当前余额
     */

    fun sendMessage(
        phoneList: List<Send>,
        external_batch_key: String,
        success: () -> Unit,
        onFail: (Boolean, String) -> Unit,
        failBalance: (String) -> Unit
    ) {
        // Spaces are removed from each number before sending. getSendAmount builds its request the
        // same way.
        val sendList = phoneList.map { send -> send.copy(phoneNumber = send.phoneNumber.replace(" ", "")) }
        // With no template selected, the id becomes the text "null".
        val templateId = template.value?.id.toString()
        val sendMessageParam =
            SendMessageParam(sendList, external_batch_key, "", templateId)
        // On success, success() runs before the flag is stored as true. No failure path here
        // stores false.
        http(apiStores.sendPrivacyWaybill(sendMessageParam)) { queryData ->
            queryData.setOnSuccessFun { _, _ ->
                success()
                //  设置本次发件成功
                MMKVUtil.instance().setBoolean("SEND_PRIVACY_PHONE_SUCCESS", true)
            }
            // For code 1501 the user's balance is fetched and passed to failBalance, with a null
            // balance sent as 0. If that fetch fails, onFail gets the original message and flag.
            // Code 1502 goes to onFail with the first flag forced to true. Any other code passes
            // its own flag through.
            queryData.setOnFailNetworkFun { msg, code, backNetWorkError ->
                when (code) {
                    1501 -> {
                        //  余额不足
                        http(apiStores.userData(MineQuery(UserUtil.get().user.id.toString()))) { queryData ->
                            queryData.setOnSuccessFun { userInfo, _ ->
                                failBalance((userInfo?.balance ?: 0).toString())
                            }
                            queryData.setOnFailFun { _, _ ->
                                onFail(backNetWorkError, msg)
                            }
                        }
                    }

                    1502 -> {
                        onFail(
                            true,
                            msg
                        )
                    }

                    else -> onFail(
                        backNetWorkError,
                        msg
                    )
                }
            }
        }
    }

    fun getSendAmount(
        phoneList: List<Send>,
        external_batch_key: String,
        success: (SendAmount) -> Unit,
        fail: () -> Unit
    ) {
        val sendList = phoneList.map { send -> send.copy(phoneNumber = send.phoneNumber.replace(" ", "")) }
        val templateId = template.value?.id.toString()
        val sendMessageParam =
            SendMessageParam(sendList, external_batch_key, "", templateId)
        http(apiStores.privacyBilling(sendMessageParam)) { queryData ->
            queryData.setOnSuccessFun { bill, _ ->
                success(bill ?: SendAmount(0, 0, "错误"))
            }
            // The message is shown as a toast before fail() runs. On success, a null bill becomes
            // SendAmount(0, 0, "错误").
            queryData.setOnFailNetworkFun { msg, _, _ ->
                msg.toast()
                fail()
            }
        }
    }

    /**
     * Declared after the other properties, so its init block runs last during construction. A
     * missing PRINT entry gives a default PrintEntity.
     */
    val printEntity: MutableLiveData<PrintEntity>

    init {
        val string = MMKVUtil.instance().getString("PRINT", "")
        val fromJson = if (string.isNotEmpty()) {
            GsonUtil.GsonToBean(string, PrintEntity::class.java)
        } else PrintEntity()
        printEntity = MutableLiveData(fromJson)
    }
}
