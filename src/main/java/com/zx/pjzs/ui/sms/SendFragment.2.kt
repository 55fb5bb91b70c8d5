package com.zx.pjzs.ui.sms

import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.enums.TaskType
import user.UserUtil
import util.GsonUtil
import util.MD5Utils
import util.MMKVUtil
import util.extended.gone
import util.extended.visible

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>() {
    companion object {
        fun newInstance() = SendFragment()
    }

    var phoneListAdapter: PhoneListAdapter? = null

    /**
     * Returns "" when there is no adapter or no data. Otherwise returns the MD5 of the joined list
     * plus the current user id.
     */
    internal fun batchMd5Fun(): String {
        val phoneListAdapter = phoneListAdapter ?: return ""
        // Each entry is the phone with spaces removed, followed by its addTime. A null entry
        // yields "nullnull", so the hash changes with list order, add times and nulls.
        val phones = phoneListAdapter.data?.map { it?.phone?.replace(" ", "").toString() + it?.addTime } ?: return ""
        return MD5Utils.MD5(phones.toString() + UserUtil.get().user.id) ?: ""
    }

    //存取的取件码
    var codeType: PickUpCode? = PickUpCode.ADD
    private var currentPickupCode = ""
    internal fun displayTemplateContent() {
        if (mViewModel?.templateItem?.value?.template_content != null) {
            // When "no pickup code" is chosen, the "取件码{取件码}" placeholder is stripped from the
            // shown template.
            if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) {
                requireView().findViewById<TextView>(R.id.editTemp)?.setText("【${mViewModel?.templateItem?.value?.signature_content}】${mViewModel?.templateItem?.value?.template_content?.replace("取件码{取件码}", "")}")
            } else {
                requireView().findViewById<TextView>(R.id.editTemp)?.setText("【${mViewModel?.templateItem?.value?.signature_content}】${mViewModel?.templateItem?.value?.template_content}")
            }
        }
    }

    private var dto: TaskLocalDto? = null
    private fun initContent(json: String) {
        if (json.isNotEmpty()) {
            dto = GsonUtil.GsonToBean(json, TaskLocalDto::class.java)
            codeType = dto?.codeType
            // Throws if the JSON parses to null or has no currentPickupCode.
            currentPickupCode = dto?.currentPickupCode!!
            when (codeType) {
                PickUpCode.ADD -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("递增")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                PickUpCode.RED -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("递减")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                PickUpCode.CU -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("固定")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = true
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText(currentPickupCode)
                }
                // PHONE mode locks the field and shows a label instead of a code, because codes
                // come from each number's last four digits.
                PickUpCode.PHONE -> {
                    requireView().findViewById<CheckBox>(R.id.checkbox_sort_type).setText("手机后四位")
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusable = false
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).isFocusableInTouchMode = false
                    requireView().findViewById<EditText>(R.id.edit_pickup_code).setText("手机后四位")
                }
                else -> Unit
            }
            // The radio buttons must be set before the phone count text below, which reads
            // rbtNoHasPickupCode.
            requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked = !dto!!.isHasPickupCode
            requireView().findViewById<RadioButton>(R.id.rbtHasPickupCode).isChecked = dto!!.isHasPickupCode
            phoneListAdapter?.setNewData(dto!!.phoneList)
            // Sending is enabled only with at least one phone and non-empty template text.
            mViewModel?.sendEnableLiveData?.setValue {
                if ((phoneListAdapter?.data?.size ?: 0) > 0 && requireView().findViewById<TextView>(R.id.editTemp).text?.isNotEmpty() == true) true
                else false
            }
            if ((phoneListAdapter?.data?.size ?: 0) == 0) {
                gone(requireView().findViewById(R.id.tv_clear_all))
                gone(requireView().findViewById(R.id.lyPhoneList))
                visible(requireView().findViewById(R.id.lyPhoneHint))
            } else {
                visible(requireView().findViewById(R.id.tv_clear_all))
                visible(requireView().findViewById(R.id.lyPhoneList))
                gone(requireView().findViewById(R.id.lyPhoneHint))
                requireView().findViewById<TextView>(R.id.tv_phone_count).text = "已录入号码（${phoneListAdapter?.data?.size}条）" + if (requireView().findViewById<RadioButton>(R.id.rbtNoHasPickupCode).isChecked) "（无取件码）" else ""
            }

            // A cached task takes its type from the stored MMKV setting; otherwise the type comes
            // from the restored task.
            if ((activity as GroupSmsSendActivity).cache) {
                (activity as GroupSmsSendActivity).changeTaskType(
                    if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(MMKVUtil.instance().getInt("SEND_SMS_MODEL", TaskType.SMS.code))
                    else {
                        setPhoneModel(MMKVUtil.instance().getInt("SEND_PHONE_MODEL", TaskType.REISSUE.code))
                    }
                )
            } else {
                (activity as GroupSmsSendActivity).changeTaskType(
                    if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(dto!!.taskType.code)
                    else {
                        setPhoneModel(dto!!.taskType.code)
                    }
                )
            }
            val isHasToke = dto?.tempId?.isNotEmpty() == true
            if (isHasToke) {
                mViewModel?.getCurrentTemplate(dto!!.tempId)
                // The send-failure dialog appears only for a cached task that has a template id.
                if ((activity as GroupSmsSendActivity).cache) {
                    showSendFailDialog(dto!!.tempId)
                }
            } else {
                gone(requireView().findViewById(R.id.tv_temp_name))
                requireView().findViewById<TextView>(R.id.editTemp).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 18f
            }
        } else {
            // Empty JSON means nothing to restore: default layout and default task type for the
            // source.
            gone(requireView().findViewById(R.id.tv_temp_name))
            requireView().findViewById<TextView>(R.id.editTemp).gravity = Gravity.CENTER
            requireView().findViewById<TextView>(R.id.tv_change_temp).textSize = 18f
            (activity as GroupSmsSendActivity).changeTaskType(if ((activity as GroupSmsSendActivity).source == "SMS") setSmsModel(TaskType.SMS.code) else setPhoneModel(TaskType.REISSUE.code))
        }
    }

    private fun isChinese(str: String): Boolean {
        // The PHONE-mode placeholder "手机后四位" is Chinese but stands for a generated code, so it is
        // excluded here, as is an empty string.
        if (str.isEmpty() || str == "手机后四位") return false
        str.forEach {
            // The range 0x4E00..0x9FA5 covers the basic CJK Unified Ideographs block, so one such
            // character makes the string count as Chinese.
            if (it.code in 0x4e00..0x9FA5) return true
        }
        return false
    }
}
