package com.zx.pjzs.ui.sms

import android.view.View
import android.widget.TextView
import com.zx.pjzs.MainApplication
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.bean.Send
import com.zx.pjzs.crash.CrashService
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.print.PrintBigView
import com.zx.pjzs.ui.print.PrintSmallView
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import util.MMKVUtil
import util.ScreenUtil
import util.SoundPoolUtils
import util.extended.activity
import util.extended.isEmptyOrNull
import util.extended.otherwise
import util.extended.showDialog
import util.extended.yes
import util.toast
import widget.Loading
import widget.guide.GuideView
import widget.guide.Shape

class SendFragment : MainBaseFragment<GroupSmsSendPhoneViewModel>(R.layout.fragment_send_sms) {

    fun mvpSendMessage(phoneList: List<Send>) {

        // The same batch value goes to the request and to the record page, so that page opens on
        // this send.
        val bat = batchMd5Fun()
        CrashService.log("发送的手机号数量：" + phoneList.map { it.phoneNumber.replace(" ", "") })

        // This cast throws unless the host is a GroupSmsSendActivity, unlike the nullable cast
        // used for cache below.
        val reallyTaskType = (activity as GroupSmsSendActivity).reallyTaskType
        activity?.let {
            Loading(it).run {
                show()

                mViewModel?.sendMessage(
                    phoneList,
                    bat,
                    reallyTaskType,
                    (activity as GroupSmsSendActivity?)?.cache ?: false,
                    {
                        dismiss()
                        MMKVUtil.instance().putObject("5401AF90694C4EA79CF3705296767424", 0)
                        MMKVUtil.instance()
                            .putObject("C1EEF3775A434D7AACB7B0E855732D59", System.currentTimeMillis())
                        // With the switch on, the user stays here with a toast. With it off, the
                        // record page for this batch opens.
                        if (MMKVUtil.instance().getBoolean("SWITCH_SEND_SMS_COMPLETE", false)) {
                            toast("短信/电话发送成功，共发送${phoneList.size}个号码！")
                        } else {
                            gotoRecordActivity(bat, reallyTaskType)
                        }
                    },
                    {
                        dismiss()
                        // This failure path shows the message it receives. The next one shows
                        // fixed text.
                        toast(it)
                    },
                    {
                        dismiss()
                        toast("发送失败" + "请刷新小号列表！！！")
                    }
                )
            }
        }
    }

    fun nextGuide() {
        val tmpTextView = requireView().findViewById<TextView>(R.id.tvAddTemplate)

        if (tmpTextView.visibility == View.VISIBLE) {
            // The flag defaults to true, so the template guide shows until it is set false. After
            // that, the change-template guide shows instead.
            MMKVUtil.instance().getBoolean("edit_temp", true).yes {
                requireView()
                    .findViewById<TextView>(R.id.tvAddTemplate)
                    .post {
                        val guideTextView =
                            try {
                                requireView().findViewById<TextView>(R.id.tvAddTemplate)
                            } catch (e: Exception) {
                                null
                            }
                        if (guideTextView?.visibility == View.VISIBLE) {
                            GuideView.Builder(context)
                                .setTargetView(guideTextView) //设置目标
                                .setDirction(GuideView.Direction.BOTTOM) // 设置引导的方向
                                .setShape(Shape.OVAL)
                                .setRadius(ScreenUtil.dp2pxInt(47f))
                                .setOvalPadding(ScreenUtil.dp2pxInt(40f))
                                .setRoundHeight(ScreenUtil.dp2pxInt(40f))
                                .setBgColor(0xF10094ff.toInt())
                                .setTextGravity(GuideView.TextGravity.LEFT)
                                .setOffset(0, 0)
                                .setContent(
                                    "可以历史查看过去使用过的模板，也可以根据自己的需要去编辑修改模板！",
                                ) //设置引导页内容
                                .setTextSize(14)
                                .setWidth(ScreenUtil.getWidth(MainApplication.instance) - ScreenUtil.dp2pxInt(20f))
                                .setOnclickListener {
                                }.build() //创建 GuideView
                                .show() //显示引导
                        }
                    }
            }.otherwise {
                showChangeTemplateGuide()
            }
        }
    }

    fun preSendMessage() {
        // Calls are only sent from 7:00 to 22:00, SMS not from 0:00 to 5:00
        if ((activity as GroupSmsSendActivity).reallyTaskType != TaskType.SMS) {
            val calendar = Calendar.getInstance()
            val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // Minutes since midnight. 420 is 7:00 and 1320 is 22:00, and both ends still pass. For
            // example, 22:00 gives 1320 and is allowed, while 22:01 gives 1321 and shows the
            // dialog.
            if (minutes < 420 || minutes > 1320) {
                showDialog(this) {
                }
                return
            }
        } else {
            val calendar = Calendar.getInstance()
            val minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            // The range is inclusive, so 0:00 through 5:00 (300) are blocked and 5:01 (301) is the
            // first allowed minute.
            if (minutes in 0..300) {
                showDialog(this) {
                }
                return
            }
        }
        if (phoneList.isEmpty()) {
            toast("请先录入手机号码")
            return
        }
        var todayBanned = false
        // runBlocking holds the calling thread until isBanToday returns, so the ban check finishes
        // before any send starts.
        runBlocking {
            todayBanned = isBanToday()
        }
        if (todayBanned) {
            showDialog(this) {
            }
            return
        }
        mViewModel?.isOldTemplate()?.yes {
            val templateStr = (mViewModel?.templateItem?.value?.template_content ?: "")
            // Only the last entry's take_code fills the template, so the length check below is
            // judged on that one number.
            val k = phoneList.last()
            var contentStr = if (k.take_code?.isEmptyOrNull() == false) {
                if (templateStr.contains("{取件码") || templateStr.contains("{自动替换取件码")) {

                    // The braces stay around the code. For example, "{取件码}" with code 12-3 becomes
                    // "{12-3}".
                    templateStr.replace("{取件码}", "{${k.take_code}}")
                        .replace("{自动替换取件码}", "{${k.take_code}}")
                } else {
                    StringBuffer(templateStr).append(
                        "取件码{${k.take_code}}"
                    ).toString()
                }
            } else {
                // Without a take code, the label and placeholder are removed together, so no empty
                // "取件码" is left in the text.
                StringBuffer(
                    templateStr.replace("取件码{取件码}", "")
                        .replace("取件码{自动替换取件码}", "")
                ).toString()
            }

            // The filled-in text no longer fits into one message
            if (templateStr.length <= 64 && contentStr.length > 64) {
                // A template already over 64 characters is not flagged here. Only filling that
                // pushes it past 64 shows the dialog.
                showDialog(this) {
                }
            } else {
                sendMessage()
            }
        }?.otherwise {
            sendMessage()
        }
    }

    private fun print(articleNumber: String?, phone: String) {
        if (mViewModel?.printEntity?.value?.openPrint == true) {
            activity(this) {
                // Paper type 1 uses the big layout and any other type uses the small one. A null
                // article number prints as an empty string.
                if (mViewModel?.printEntity?.value?.paperEntity?.type == 1) {
                    PrintBigView(this).print(
                        articleNumber ?: "",
                        phone,
                        mViewModel?.printEntity?.value?.bluetoothDeviceAddress ?: "",
                        {
                            SoundPoolUtils.playSound()
                        },
                        {

                        }
                    )
                } else {
                    PrintSmallView(this).print(
                        articleNumber ?: "",
                        phone,
                        mViewModel?.printEntity?.value?.bluetoothDeviceAddress ?: "",
                        {
                            SoundPoolUtils.playSound()
                        },
                        {

                        }
                    )
                }
            }
        }
    }


    fun sendMessage() {
        val phones = phoneList
        val reallyTaskType = (activity as GroupSmsSendActivity).reallyTaskType
        activity(this) {
            mvpSendMessage(phones)
        }
    }

    // Sets the label of the phone send type and returns the matching task type
    private fun setPhoneModel(pri_sms: Int): TaskType {
        // Any unknown code falls back to REISSUE and its label.
        if (pri_sms == TaskType.PHONE.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话")
            return TaskType.PHONE
        } else if (pri_sms == TaskType.REISSUE.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话，失败补发短信")
            return TaskType.REISSUE
        } else if (pri_sms == TaskType.PHONE_SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("电话+短信一起发")
            return TaskType.PHONE_SMS
        } else {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群呼电话，失败补发短信")
            return TaskType.REISSUE
        }
    }

    /**
     * Any unknown code falls back to PHONE_SMS.
     */
    private fun setSmsModel(pri_sms: Int): TaskType {
        if (pri_sms == TaskType.SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("群发短信")
            return TaskType.SMS
        } else if (pri_sms == TaskType.PHONE_SMS.code) {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("短信+电话一起发")
            return TaskType.PHONE_SMS
        } else {

            requireView().findViewById<TextView>(R.id.tv_sms_phone_both).setText("短信+电话一起发")
            return TaskType.PHONE_SMS
        }
    }


    private var switchSendSmsComplete = false

    private fun setSendCompleteTip() {
        // The switch is reread from storage on each call, so the labels follow the latest saved
        // value.
        switchSendSmsComplete = MMKVUtil.instance().getBoolean("SWITCH_SEND_SMS_COMPLETE", false)
        if (switchSendSmsComplete) {
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchTip).text =
                "短信/电话通知发送记录 "
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchPush).text =
                "（去查看）"
        } else {
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchTip).text =
                "发送后不跳转记录页面 "
            requireView().findViewById<TextView>(R.id.llSendCompleteTipSwitchPush).text = "（去开启）"
        }
    }

}
