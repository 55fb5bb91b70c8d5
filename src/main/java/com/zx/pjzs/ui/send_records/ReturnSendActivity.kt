/*
 * Resends earlier send records by phone call, SMS or both, using a message template. The records
 * arrive as a JSON list in the ORDER_LIST extra. initData asks the view model for the first
 * record's template, and the observer fills in the template name, its content and the billed
 * message count. The change and edit links open other screens, and their result replaces
 * templateItem. The send button turns the radio choices into a TaskType, hands the records to the
 * view model, and on success plays a sound, returns RESULT_OK and finishes. Between 22:00 and 6:00
 * the phone option is blocked.
 */
package com.zx.pjzs.ui.send_records

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.SoundPool

import com.zx.pjzs.R
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.SendLogNewDto
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.util.CommonUtil

import java.util.Calendar

import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_return_send.*

import util.GsonUtil
import util.toast

class ReturnSendActivity : MainBaseActivity<ReturnSendViewModel>() {

    companion object {
        const val ORDER_LIST = "orderList"
        const val REQUEST_CODE_SAVE = 100
    }

    /**
     * Parsed on first use, so the intent is already available. A missing extra passes an empty
     * string to GsonUtil.jsonToList.
     */
    private val taskList: ArrayList<SendLogNewDto> by lazy { GsonUtil.jsonToList(intent.getStringExtra(ORDER_LIST) ?: "", SendLogNewDto::class.java) }
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        val calendar = Calendar.getInstance()
        // nowTime counts minutes since midnight. For example, 21:30 gives 1290, which is inside
        // the allowed range. 22:00 gives 1320, which still allows calls, while 22:01 gives 1321
        // and 5:59 gives 359, which both set isEvening.
        val nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // Before 6:00 or after 22:00 no phone calls are resent
        if (360 > nowTime || nowTime > 22 * 60) {
            isEvening = true
        }
        tvSmsPhoneCount.text = "接收号码（${taskList.size}条）"

        // Unchecking inside the listener fires it again with isChecked false, which takes the else
        // branch and refreshes the button background.
        rbt_return_send_phone.setOnCheckedChangeListener { _, isChecked ->
            if (isEvening && isChecked) {
                "太晚了哦，请早上6点之后再重发电话".toast()
                rbt_return_send_phone.isChecked = false
            } else {
                updateResendBtState()
            }
        }
        rbt_return_send_sms.setOnCheckedChangeListener { _, _ ->
            updateResendBtState()
        }

        setOnClick(tv_change_temp, tv_edit_temp, bt_right_send) {
            when (it.id) {
                R.id.tv_change_temp -> {
                    val intent = Intent(this, TemplateActivity::class.java).apply {
                        putExtra("isChoice", true)
                        putExtra(
                            "TEMPLATE_INDEX",
                            if (CommonUtil.currentIsOddNumberMode()) {
                                1
                            } else {
                                0
                            }
                        )
                    }
                    // Both screens use REQUEST_CODE_SAVE, so onActivityResult treats their results
                    // the same way and expects a DataTemplateItem under "tempInfo".
                    startActivityForResult(intent, REQUEST_CODE_SAVE)
                }

                R.id.bt_right_send -> {
                    reSendMessage()
                }

                R.id.tv_edit_temp -> {
                    val intent = Intent(this, AddTemplateActivity::class.java).apply {
                        putExtra("tempId", mViewModel.templateItem.value?.id)
                        putExtra("isFastEdit", true)
                        putExtra("sign_content", mViewModel.templateItem.value?.signature_content ?: "")
                        putExtra("template_content", mViewModel.templateItem.value?.template_content ?: "")
                    }
                    startActivityForResult(intent, REQUEST_CODE_SAVE)
                }
            }
        }

        // This makes phone start unchecked in the evening. If it was checked, the listener sees
        // false and only refreshes the button.
        if (isEvening) {
            rbt_return_send_phone.isChecked = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SAVE && resultCode == RESULT_OK) {
            val item = data?.getSerializableExtra("tempInfo") as DataTemplateItem
            mViewModel.templateItem.setValue { item }
        }
    }

    /**
     * Holds the sound id from SoundPool.load. It is played after a successful resend and unloaded
     * in onDestroy.
     */
    private var correct: Int? = null
    private var soundPool: SoundPool? = null
    override fun initData() {
        if (taskList.size > 0) {
            // Only the first record's templateId is used; a null id is sent as an empty string.
            mViewModel.getTempDetail(taskList[0].templateId?.toString() ?: "")
        }
        soundPool = BaseApp.get().soundPool
        correct = soundPool?.load(util.extended.getApplication(), R.raw.correct, 1)
    }

    @SuppressLint("SetTextI18n")
    override fun regObserver() {
        // The block runs with the template item as its receiver, so template_title and the other
        // names are fields of that item.
        observe(mViewModel.templateItem) {
            tv_temp_name.text = template_title
            editTemp.text = template_content
            // Templates ending in the pickup-code placeholder are billed as content length + 3,
            // plus 11 if the content starts with the tracking placeholder, plus the signature
            // length + 2, all divided by 70 and rounded up. For example, 40 + 3 + 6 + 2 = 51 gives
            // 1 message. Other templates ignore the signature and divide by 64, so 65 characters
            // give 2.
            if (template_content?.endsWith("取件码{取件码}") == true) {
                tv_sms_content_count.text = "计费" + ceil(((template_content!!.length + 3 + if (template_content!!
                        .startsWith("您的快递{单号}")
                ) 11 else 0) + (signature_content?.length ?: 0) + 2
                        ) / 70.0).toInt() + "条"
                bt_right_send.isEnabled = true
            } else {
                tv_sms_content_count.text = "计费" + ceil((template_content?.length ?: 0) / 64.0).toInt() + "条"
                bt_right_send.isEnabled = true
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_return_send

    private var isEvening = false
    private fun reSendMessage() {
        val isPhone = rbt_return_send_phone.isChecked
        val isSms = rbt_return_send_sms.isChecked
        if (!isPhone && !isSms) {
            "请选择发送电话或短信".toast()
            return
        }
        // With both options checked, a single PHONE_SMS task is sent.
        val type = if (isPhone && isSms) {
            TaskType.PHONE_SMS
        } else if (isPhone) {
            TaskType.PHONE
        } else {
            TaskType.SMS
        }
        // The callback runs only after the view model reports success. The sound plays only if it
        // was loaded.
        mViewModel.reSendMessage(taskList, type) {
            correct?.run {
                soundPool?.play(this, 1f, 1f, 1, 0, 1f)
            }
            "发送成功".toast()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees only the sound this screen loaded; the shared pool from BaseApp stays in use.
        correct?.let { soundPool?.unload(it) }
    }

    /**
     * Changes only the background; the button's enabled state is set in regObserver.
     */
    private fun updateResendBtState() {
        if (rbt_return_send_phone.isChecked || rbt_return_send_sms.isChecked) {
            bt_right_send.setBackgroundResource(R.drawable.selector_next_step_bg)
        } else {
            bt_right_send.setBackgroundResource(R.drawable.bt_next_step_bg_no_enable)
        }
    }
}
