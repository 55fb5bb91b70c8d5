/*
 * Looks up a scanned privacy waybill number over the network and builds a record from the returned
 * phone number and express name. When pickup codes are on, the record also gets the next pickup
 * code. The record is then inserted into the local Room database and put at the head of the shown
 * list. Results reach the screen through LiveData: phoneList holds the list, print holds each
 * newly saved record, and separate fields carry errors and loading state. Database calls run on
 * the IO dispatcher, and LiveData is updated back on Main.
 */
package com.zx.pjzs.ui.privacy_express.scan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto
import com.zx.pjzs.enums.WithTakeCodeType
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.copy.TakeCodeCalculation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.extended.getApplication

class ScanPrivacyExpressViewModel : MainBaseViewModel() {
    /**
     * Loaded once when the view model is built; addSql plays this id after each save and onCleared
     * unloads it.
     */
    private val mySoundId: Int =
        BaseApp.get().soundPool.load(getApplication(), R.raw.scan_phone_success, 1)
    val takeCode: MutableLiveData<String> = MutableLiveData()
    val withTakeCodeType: MutableLiveData<WithTakeCodeType> = MutableLiveData()
    val selectTakeCodeType: MutableLiveData<PickUpCode> = MutableLiveData()
    val phoneList: MutableLiveData<MutableList<ScanPrivacyExpressDto>> = MutableLiveData(mutableListOf())
    val showNetworkError: MutableLiveData<String> = MutableLiveData()
    val showError: MutableLiveData<String> = MutableLiveData()
    val hideLoading: MutableLiveData<Boolean> = MutableLiveData()
    val print: MutableLiveData<ScanPrivacyExpressDto> = MutableLiveData()

    override fun onCleared() {
        super.onCleared()
        BaseApp.get().soundPool.unload(mySoundId)
    }

    private fun addSql(scanData: ScanPrivacyExpressDto) {
        // Set before the insert starts, so the loading state is dismissed even while the database
        // write is still pending.
        hideLoading.value = true
        viewModelScope.launch(Dispatchers.Main) {
            val id = withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().insert(scanData)
            }
            // The insert returns the new row id, so the in-memory record carries the id the
            // database gave it.
            scanData.id = id.toInt()
            val list = phoneList.value ?: mutableListOf()
            // Index 0 keeps the newest scan first.
            list.add(0, scanData)
            // The same list is mutated in place, so it is assigned again to notify observers.
            phoneList.value = list
            print.value = scanData
            BaseApp.get().soundPool.play(mySoundId, 1F, 1F, 1, 0, 1F)
        }
    }

    fun delete(position: Int) {
        val list = phoneList.value ?: mutableListOf()
        // Removes from the list at once; a position outside the list throws
        // IndexOutOfBoundsException. Observers are notified only after the database delete
        // finishes.
        val removeData = list.removeAt(position)
        viewModelScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().delete(removeData)
            }
            phoneList.value = list
        }
    }

    /**
     * The callback runs on Main with true when a stored record already has this odd number.
     */
    fun isExist(oddNumber: String, isExistFun: (Boolean) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            val isExist = withContext(Dispatchers.IO) {
                PjzsDatabase.instance().scanPrivacyExpress().get(oddNumber) != null
            }
            isExistFun(isExist)
        }
    }

    fun queryPrivacyWaybill(privacyNo: String) {
        http(apiStores.queryPrivacyWaybill(privacyNo)) {
            setOnSuccessFun { data, _ ->
                val phone: String = data?.phone ?: ""
                // Only the HAVE mode computes a pickup code; any other value, including unset,
                // stores an empty one.
                if (withTakeCodeType.value == WithTakeCodeType.HAVE) {
                    val startTakeCode: String = takeCode.value ?: ""
                    // Falls back to ADD when no code type was chosen.
                    val type: PickUpCode = selectTakeCodeType.value ?: PickUpCode.ADD
                    TakeCodeCalculation.getNextTakeCode(
                        startTakeCode,
                        phone,
                        type,
                        { finalTakeCode, nextCode ->
                            takeCode.value = nextCode
                            val scanData = ScanPrivacyExpressDto(
                                phone = phone,
                                takeCode = finalTakeCode,
                                oddNumber = privacyNo,
                                expressName = data?.express_name,
                                addTime = System.currentTimeMillis()
                            )
                            addSql(scanData)
                        })
                } else {
                    val scanData = ScanPrivacyExpressDto(
                        phone = phone,
                        takeCode = "",
                        oddNumber = privacyNo,
                        expressName = data?.express_name,
                        addTime = System.currentTimeMillis()
                    )
                    addSql(scanData)
                }
            }
            setOnFailNetworkFun { error, _, isNetworkError ->
                hideLoading.value = true
                // Network failures publish the waybill number; other failures publish the error
                // message.
                if (isNetworkError) showNetworkError.value = privacyNo
                else showError.value = error
            }
        }
    }
}
