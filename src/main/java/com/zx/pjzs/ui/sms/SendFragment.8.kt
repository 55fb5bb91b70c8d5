package com.zx.pjzs.ui.sms

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PrintEntity
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.scanner.ScannerUtil
import com.zx.pjzs.util.CommonUtil
import util.GsonUtil
import util.MMKVUtil
import util.coroutines.doInIOThread
import util.extended.gone
import util.extended.isEmptyOrNull
import util.extended.visible
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    private var dto: TaskLocalDto? = null
    var phoneListAdapter: PhoneListAdapter? = null
    /**
     * -1 means no row is waiting for an order number edit.
     */
    var editOddPOs = -1
    var codeType: PickUpCode? = PickUpCode.ADD
    private var currentPickupCode = ""

    companion object {
        fun newInstance(): SendFragment {
            return SendFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && (requestCode == 200 || requestCode == 300) -> {
                val phoneList = data?.getStringExtra("ocrData")?.let { list->
                    if (list.isEmptyOrNull()) arrayListOf() else GsonUtil.jsonToList(list, OcrDto::class.java)
                }
                CrashService.log("接收到手机号数量：${phoneList?.map { it.phone.replace(" ", "") }}")
                if (!phoneList.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.lyPhoneList).visible()
                    requireView().findViewById<LinearLayout>(R.id.lyPhoneHint).gone()
                    // Entries are inserted at the top, so walk the list backwards to keep the original order
                    for (i in phoneList.size - 1 downTo 0) {
                        val dto = phoneList[i]
                        // Only the first entry of the result drives the pickup code field. It is
                        // processed last, so it sets the field after every entry has been added.
                        if (i == 0 && dto.code.isNotEmpty()) {
                            var last = dto.code
                            when (codeType) {
                                PickUpCode.ADD -> {
                                    val value = ScannerUtil.getNum(last)
                                    // If getNum gives 12, the last "12" in the code becomes "13".
                                    // At 9999, or when no number is found (-1), the code is left
                                    // unchanged.
                                    if (value < 9999 && value != -1) {
                                        last = ScannerUtil.replaceLast(last, value.toString(), (value + 1).toString())
                                    }
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(last)
                                    currentPickupCode = last
                                }

                                PickUpCode.MINUS -> {
                                    val value = ScannerUtil.getNum(last)
                                    // Zero and -1 are left unchanged, so the number never goes
                                    // below 0.
                                    if (value > 0) {
                                        last = ScannerUtil.replaceLast(last, value.toString(), (value - 1).toString())
                                    }
                                    currentPickupCode = last
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(last)
                                }

                                PickUpCode.COPY -> {
                                    currentPickupCode = last
                                    requireView().findViewById<EditText>(R.id.edit_pickup_code)
                                        .setText(currentPickupCode)
                                }

                                else -> {}
                            }
                        }
                        // This only clears noCode. An entry without a code keeps whatever flag it
                        // already carried.
                        if (dto.code.isNotEmpty()) {
                            dto.noCode = false
                        }
                        // The probe entry carries a placeholder first field, so whether it matches
                        // an existing row depends on how OcrDto defines equality.
                        if (phoneListAdapter?.data?.contains(OcrDto("x", dto.phone)) == true) {
                            val oldDto = phoneListAdapter?.data?.get(
                                phoneListAdapter?.data?.indexOf(OcrDto("x", dto.phone))
                                    ?: 0
                            )
                            // An existing row with the same addTime is not treated as a repeat.
                            // Only an entry from a different capture is counted.
                            if (oldDto == null || oldDto.addTime != dto.addTime) {
                                val oldDto =
                                    phoneListAdapter?.data?.firstOrNull { it.phone == dto.phone }
                                if (oldDto != null) {
                                    // A first duplicate gets 2, because the earlier row counts as
                                    // 1. Later duplicates take the count of the newest matching
                                    // row plus one, so a third capture gets 3.
                                    dto.repeatCount =
                                        if (oldDto.repeatCount == 0 || oldDto.repeatCount == null) 1 + 1 else oldDto.repeatCount!! + 1
                                    if ((dto.repeatCount ?: 0) > 1) {
                                        dto.repeat = true
                                        oldDto.repeat = true
                                    } else {
                                        dto.repeat = oldDto.repeat
                                    }
                                    // On the first duplicate the earlier row is given a count of
                                    // 1. This makes both rows show as members of the same repeat
                                    // group.
                                    if (dto.repeatCount == 2) {
                                        phoneListAdapter?.data?.firstOrNull { it.phone == dto.phone }
                                            ?.let {
                                                it.repeatCount = 1
                                                dto.repeat = true
                                            }
                                        phoneListAdapter?.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tv_clear_all).visible()
                        phoneListAdapter?.data?.add(0, dto)
                        phoneListAdapter?.notifyDataSetChanged()
                    }
                    requireView().findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)
                        ?.smoothScrollToPosition(0)
                    requireView().findViewById<TextView>(R.id.tv_phone_count).text =
                        "已录入号码（${phoneListAdapter?.data?.size}条）${if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"}"
                    // Sending is enabled only when at least one number is listed and the template
                    // text is not empty.
                    mViewModel?.sendEnableLiveData?.setValue {
                        (phoneListAdapter?.data?.size ?: 0) > 0 && !requireView().findViewById<TextView>(R.id.editTemp).text.isNullOrEmpty()
                    }
                }
            }

            requestCode == 100 && resultCode == Activity.RESULT_OK -> {
                // The cast is to a nullable type, so a missing extra yields null instead of
                // throwing.
                val con = data?.getSerializableExtra("tempInfo") as DataTemplateItem?
                if (con != null) {
                    mViewModel?.templateItem?.setValue { con }
                    requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 14f
                    requireView().findViewById<TextView>(R.id.tv_temp_name).visible()
                    requireView().findViewById<TextView>(R.id.tvAddTemplate).visible()
                    val t = requireView().findViewById<TextView>(R.id.editTemp)
                    t.gravity = Gravity.CENTER_VERTICAL
                    // The adapter switches to odd mode when the mode value is 1. Both the adapter
                    // and the view model are updated only when the mode actually changed.
                    val oddMode = CommonUtil.currentModeInt()
                    if (mViewModel?.templateMode?.value != oddMode) {
                        phoneListAdapter?.setOddMode(oddMode == 1)
                        mViewModel?.templateMode?.setValue { oddMode }
                    }
                }
            }

            requestCode == 100 && resultCode == Activity.RESULT_CANCELED -> {
                val oddMode = CommonUtil.currentModeInt()
                if (mViewModel?.templateMode?.value != oddMode) {
                    mViewModel?.templateMode?.setValue { oddMode }
                    phoneListAdapter?.setOddMode(oddMode == 1)
                }
            }

            // The custom result codes 30 and 10 cannot match the first branch, which requires
            // RESULT_OK.
            resultCode == 30 && requestCode == 200 -> {
                val odd = data?.getStringExtra("oddNum")
                if (phoneListAdapter?.data != null) {
                    // The index is reset after use, so a later result with code 30 cannot
                    // overwrite the same row again.
                    if (editOddPOs >= 0) {
                        phoneListAdapter?.data?.get(editOddPOs)?.orderId = odd.toString()
                        phoneListAdapter?.notifyDataSetChanged()
                        editOddPOs = -1
                    }
                }
            }

            resultCode == 10 && requestCode == 200 -> {
                val oddMode = CommonUtil.currentModeInt()
                if (mViewModel?.templateMode?.value != oddMode) {
                    phoneListAdapter?.setOddMode(oddMode == 1)
                    mViewModel?.templateMode?.setValue { oddMode }
                }
            }

            requestCode == 70 && resultCode == Activity.RESULT_OK -> {
                val type = data?.getSerializableExtra("select") as TaskType?
                if (type != null) {
                    (activity as GroupSmsSendActivity).changeTaskType(
                        if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(
                            type.code
                        ) else setPhoneModel(type.code)
                    )
                }
            }

            // Request codes 8 and 9 react whatever the result code is.
            requestCode == 8 -> {
                setSendCompleteTip()
            }

            requestCode == 9 -> {
                // An empty stored PRINT value falls back to a default PrintEntity.
                mViewModel?.printEntity?.setValue(
                    MMKVUtil.instance().getString("PRINT", "").let { json ->
                        if (json.isNotEmpty()) GsonUtil.GsonToBean(
                            json,
                            PrintEntity::class.java
                        ) else PrintEntity()
                    }
                )
            }
        }
    }

    private suspend fun isBanToday(): Boolean {
        return suspendCoroutine { ctx ->
            doInIOThread {
                ctx.resume(false)
            }
        }
    }
}
