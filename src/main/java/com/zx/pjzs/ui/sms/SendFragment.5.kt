package com.zx.pjzs.ui.sms

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PickUpCode.*
import com.zx.pjzs.bean.Send
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.ui.scanner.ScannerUtil

/**
 * Phone list screen for a group SMS send; each entry can carry a pickup code built from the
 * selected codeType.
 */
class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {

    private var phoneListAdapter: PhoneListAdapter? = null
    /**
     * Next pickup code shown in the pickup-code field; saved as pickUpCodeTs in
     * getLocalSaveTaskDto.
     */
    private var currentPickupCode = ""

    var dto: TaskLocalDto? = null

    var switchSendSmsComplete: Boolean = false
    private var codeType: PickUpCode? = ADD

    @SuppressLint("SetTextI18n")
    private fun staticPickUpCode(position: Int, code: String) {


        // Codes are assigned from the last item back to item 0, so the item at position - 1 gets
        // the starting number.
        when (codeType) {
            ADD -> {
                val num = ScannerUtil.getNum(code)
                var sss = num
                // Example: num 5, position 3 gives items 2, 1, 0 the codes 5, 6, 7 and leaves 8
                // for the field. Values stay at or below 9999.
                for (i in position - 1 downTo 0) {
                    if (sss >= 0) {
                        if (sss > 9999) {
                            sss = 9999
                        }
                        val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), sss.toString())
                        phoneListAdapter?.getItem(i)?.setCode(dateTimeString)
                        phoneListAdapter?.getItem(i)?.setNoCode(false)
                        phoneListAdapter?.notifyItemChanged(i)
                        sss++
                    }
                }
                // The field shows the number after the last one assigned, so the next entry
                // continues the sequence.
                val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), if (sss >= 9999) 9999.toString() else sss.toString())
                currentPickupCode = dateTimeString
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            SUB -> {
                val num = ScannerUtil.getNum(code)
                var sss = num
                // Example: num 3, position 3 gives items 2, 1, 0 the codes 3, 2, 1 and leaves 0
                // for the field. Values never go below 0.
                for (i in position - 1 downTo 0) {
                    if (sss <= 9999) {
                        var clamped = sss
                        if (sss <= 0) {
                            clamped = 0
                        }
                        val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), clamped.toString())
                        phoneListAdapter?.getItem(i)?.setCode(dateTimeString)
                        phoneListAdapter?.getItem(i)?.setNoCode(false)
                        phoneListAdapter?.notifyItemChanged(i)
                        sss--
                    }
                }
                val dateTimeString = ScannerUtil.replaceLast(code, num.toString(), if (sss <= 0) 0.toString() else sss.toString())
                currentPickupCode = dateTimeString
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            EQUAL -> {
                // Ignores position; every item in the list gets the same code.
                for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
                    phoneListAdapter?.getItem(i)?.setCode(code)
                    phoneListAdapter?.getItem(i)?.setNoCode(false)
                    phoneListAdapter?.notifyItemChanged(i)
                }
                currentPickupCode = code
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
            }

            PHONE_END -> {
                for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
                    phoneListAdapter?.getItem(i)?.apply {
                        // After spaces are removed, an 11-digit number keeps its last four digits.
                        setCode(phoneListAdapter?.getItem(i)?.phone?.replace(" ", "")?.substring(7) ?: "")
                    }
                    phoneListAdapter?.getItem(i)?.setNoCode(false)
                    phoneListAdapter?.notifyItemChanged(i)
                }
                // The field is locked and shows a label, since each code comes from its phone
                // number.
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
                requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
                requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
            }

            null -> {}
        }
    }

    @SuppressLint("SetTextI18n")
    private fun switchHasPickupCode() {
        //切换成有取件码
        requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked = false

        // The no-code button was unchecked just above, so this always reads as having a pickup
        // code.
        requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
        if (codeType == PHONE_END) {
            requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
            requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
            requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
        } else if (requireView().findViewById<EditText>(R.id.edit_pickup_code).text.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editPhone).isFocusable = false
            requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = false
        } else {
            requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
        }
        if ((phoneListAdapter?.data?.size ?: 0) > 0) {
            // Only the first item is checked; an empty code there means the list has no codes yet,
            // so they are seeded.
            if (phoneListAdapter?.getItem(0)?.code!!.isEmpty()) {
                val itemCount = phoneListAdapter?.data?.size ?: 0
                val codeType2 = codeType ?: return
                when (codeType2) {
                    ADD -> {
                        staticPickUpCode(itemCount, "1-1-1")
                    }

                    SUB -> {
                        // Starting at itemCount makes the codes count down to 1 at item 0. ADD
                        // instead puts 1 on the last item.
                        staticPickUpCode(itemCount, "1-1-$itemCount")
                    }

                    EQUAL -> {
                        staticPickUpCode(itemCount, "1-1-1")
                    }

                    PHONE_END -> {
                        staticPickUpCode(itemCount, "1-1-1")
                    }
                }
                // staticPickUpCode has already cleared noCode on the items it wrote, so the loop
                // below is skipped.
                return
            }
        }

        //标记每条号码为有取件码
        for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
            phoneListAdapter?.getItem(i)?.setNoCode(false)
            phoneListAdapter?.notifyItemChanged(i)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun switchNoHasPickupCode() {
        //切换成无取件码
        requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked = false
        // Phone entry stays enabled without a code, because none is needed.
        requireView().findViewById<EditText>(R.id.editPhone).isFocusableInTouchMode = true
        requireView().findViewById<EditText>(R.id.editPhone).isFocusable = true
        for (i in 0 until (phoneListAdapter?.data?.size ?: 0)) {
            phoneListAdapter?.getItem(i)?.setNoCode(true)
            phoneListAdapter?.notifyItemChanged(i)
        }

        requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else "（有取件码）"
    }

    fun getLocalSaveTaskDto(): TaskLocalDto {
        return TaskLocalDto(
            isHasPickUpCode = requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked,
            pickUpCode = codeType!!,
            pickUpCodeTs = currentPickupCode,
            ocrDto = phoneListAdapter?.data ?: ArrayList(),
        )
    }

    fun getPhoneList(): List<Send> {
        val list = ArrayList<Send>()
        phoneListAdapter?.data?.forEach {
            if (requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked) {
                // The pickup code is sent only while the has-code option is checked; otherwise it
                // is an empty string.
                list.add(Send(it.phone, it.code, addTime = it.addTime, orderId = it.orderId ?: "", taskDeclareMode = it.inputType))
            } else {
                list.add(Send(it.phone, "", addTime = it.addTime, orderId = it.orderId ?: "", taskDeclareMode = it.inputType))
            }
        }
        return list
    }

    /**
     * Prefers the view model's template id when it is non-empty, then dto's tempId. Any exception
     * yields "".
     */
    fun getTempId(): String {
        try {
            if (getMViewModel()?.templateItem?.value?.id?.isNotEmpty() == true) {
                return getMViewModel()?.templateItem?.value?.id ?: ""
            } else {
                return dto?.tempId ?: ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

}
