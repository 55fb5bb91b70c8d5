/*
 * Binds each Detail row of a send-record list and keeps the list's selection state in the rows
 * themselves. Each bind fills the row's text, shows a chip for each notice status and shows or
 * hides the call, checkbox and detail controls based on the privacy flag and the adapter's status.
 * Selecting rows flips isSelect or isSelectAll in mData, redraws the list and reports the selected
 * count through selectBlock. Checking a batch box hands the batch_no to getBatchData instead of
 * selecting rows here.
 */
package com.zx.pjzs.ui.send_records

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.ui.system_ui.SystemPhone
import com.zx.pjzs.ui.system_ui.SystemSms
import com.zx.pjzs.weight.BottomDialog

import java.text.SimpleDateFormat
import java.util.Locale

import util.toast
import util.extended.callPhone
import util.extended.dp
import util.extended.gone
import util.extended.setOnClick
import util.extended.tryCatch
import util.extended.visible

import widget.TipTwoDialog

/**
 * When status equals "2" the rows offer checkboxes; otherwise they offer a detail click.
 * selectBlock always receives the number of selected rows, and getBatchData receives the batch_no
 * whose box was just checked.
 */
class SendRecordAdapter(
    list: MutableList<Detail>,
    private val status: String?,
    private val selectBlock: (Int) -> Unit,
    private val getBatchData: (String) -> Unit
) :
    BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_send_reocrd_header, list) {

    /**
     * Filters mData in order, so the result is empty when nothing is selected.
     */
    fun getSelectOrder(): List<Detail> {
        return mData.filter { it.isSelect }.toMutableList()
    }

    /**
     * Callers that change isSelect outside the click handlers call this to push the new count to
     * selectBlock.
     */
    fun refreshCount() {
        val d = mData.filter { it.isSelect }
        selectBlock.invoke(d.size)
    }

    /**
     * Rebinds a recycled view, so every visibility and check state is set on each call, not just
     * changed ones.
     */
    override fun convert(helper: BaseViewHolder, item: Detail) {
        val t = item.createTime
        if (t.isNotEmpty()) {
            // A createTime such as "... 14:05:33" is split into its day part and "14:05"; a parse
            // failure is only printed and leaves both text views untouched.
            tryCatch({
                val date =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(t)
                if (date != null) {
                    val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                    val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
                    helper.setText(R.id.tv_send_record_data, dateStr)
                    helper.setText(R.id.tv_send_record_time, timeStr)
                }
            }, { it.printStackTrace() })
        }
        // In this adapter setGone shows the view when the flag is true and removes it when false,
        // while setVisible switches between visible and invisible.
        helper.setGone(R.id.ry_send_log_title, item.showTitle)
        helper.setBackgroundColor(R.id.ry_send_log_title, Color.parseColor("#00000000"))
        helper.setVisible(R.id.check_send_user_all, status == "2" && !item.privacy)
        helper.setGone(R.id.img_call_phone, !item.privacy)
        // Dialing only happens from the confirm action of the dialog; mContext must be an Activity
        // for the cast.
        helper.getView<View>(R.id.img_call_phone).setOnClick {
            val temp = mContext
            TipTwoDialog((temp as Activity)) {
                setTitle("拨打电话")
                setRightText("拨打")
                setContent("电话号码：${item.targetPhoneNumber}")
                setOkFun {
                    callPhone(item.targetPhoneNumber)
                }
            }.show()
        }

        // A privacy row cannot be selected, so the click unticks the box and stops; otherwise the
        // row's flag flips and the whole list redraws.
        helper.getView<CheckBox>(R.id.check_send_user).setOnClick {
            if (item.privacy) {
                "隐私面单不支持重发".toast()
                helper.getView<CheckBox>(R.id.check_send_user).isChecked = false
                return@setOnClick
            }
            item.isSelect = !item.isSelect
            notifyDataSetChanged()
            val d = mData.filter { it.isSelect }
            selectBlock.invoke(d.size)
        }
        // Set on every bind so a recycled checkbox shows this row's state.
        helper.getView<CheckBox>(R.id.check_send_user).isChecked = item.isSelect
        helper.getView<CheckBox>(R.id.check_send_user_all).isChecked =
            item.isSelectAll && !item.privacy
        helper.getView<CheckBox>(R.id.check_send_user_all).setOnClick {
            if (item.privacy) {
                "隐私面单不支持重发".toast()
                helper.getView<CheckBox>(R.id.check_send_user_all).isChecked = false
                return@setOnClick
            }
            // isChecked is read after the click has already toggled it, so true means the user
            // just ticked the batch box.
            if (helper.getView<CheckBox>(R.id.check_send_user_all).isChecked) {
                getBatchData.invoke(item.batch_no)
            } else {
                // Unticking clears every non-privacy row with the same batch_no, then redraws and
                // reports the new count.
                mData.forEach {
                    if (it.batch_no == item.batch_no) {
                        if (!it.privacy) {
                            it.isSelect = false
                            it.isSelectAll = false
                        }
                    }
                }
                notifyDataSetChanged()
                val d = mData.filter { it.isSelect }
                selectBlock.invoke(d.size)
            }
        }

        helper.setText(R.id.tv_send_user_phone, item.targetPhoneNumber)
        helper.setText(R.id.tv_send_user_model, item.templateTitle)
        helper.setText(
            R.id.tv_send_user_content,
            "【" + (item.signature ?: "派件助手") + "】" + item.content
        )
        helper.setChecked(R.id.check_send_user, item.isSelect)
        helper.setVisible(R.id.check_send_user, if (status == "2" && !item.privacy) true else false)
        helper.setVisible(R.id.iv_enter_detail, status != "2")
        // The take-code row shows only when the code is non-empty.
        if (item.takeCode.isNotEmpty()) {
            var code: CharSequence = ""
            try {
                code = item.takeCode
            } catch (e: Exception) {
            }
            if (code.isNotEmpty()) {
                helper.setText(R.id.tv_send_user_code, code)
                helper.setGone(R.id.rlTakeCode, true)
            } else {
                helper.setGone(R.id.rlTakeCode, false)
            }
        } else {
            helper.setGone(R.id.rlTakeCode, false)
        }

        val llStatus = helper.getView<LinearLayout>(R.id.llStatus)
        // Chips are rebuilt on each bind, so removing the old ones stops a recycled row from
        // piling them up.
        llStatus.removeAllViews()
        // These flags record which notice types exist and are read later by the detail click.
        var smsFlag = false
        var voiceFlag = false
        item.noticeStatusList.forEach {
            if (it.type == "SMS") {
                smsFlag = true
            } else if (it.type == "VOICE") {
                voiceFlag = true
            }
            val textView = AppCompatTextView(mContext)
            textView.text = it.desc
            textView.textSize = 13f
            textView.setPadding(5.dp.toInt(), 0, 5.dp.toInt(), 0)
            textView.gravity = Gravity.CENTER
            textView.height = 26.dp.toInt()
            // Any other status keeps the default text color and no background.
            when (it.status) {
                "INIT",
                "PROCESS" -> {
                    textView.setTextColor(Color.parseColor("#FC8F09"))
                    textView.setBackgroundResource(R.drawable.bg_shape_orange_shape)
                }

                "SUCCESS" -> {
                    textView.setBackgroundResource(R.drawable.bg_shape_green_shape)
                    textView.setTextColor(Color.parseColor("#62B9A4"))
                }

                "FAIL" -> {
                    textView.setTextColor(Color.parseColor("#EB694A"))
                    textView.setBackgroundResource(R.drawable.bg_shape_red_shape)
                }
            }
            llStatus.addView(textView)
            // The layout params exist only after addView, and they are a LinearLayout type because
            // llStatus is a LinearLayout; each chip gets a 6dp right margin.
            textView.layoutParams = (textView.layoutParams as LinearLayout.LayoutParams).apply {
                setMargins(0, 0, 6.dp.toInt(), 0)
            }
        }
        // A lone SMS notice still pending after ten minutes shows the send-status hint
        if (item.noticeStatusList.size == 1
            && item.noticeStatusList[0].type == "SMS"
            && listOf("PROCESS", "INIT").contains(item.noticeStatusList[0].status)
        ) {
            // The time string is parsed again here, and a failed parse yields null. A null date
            // falls back to the current time, so elapsed time is zero and the hint stays hidden.
            val date = runCatching {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(t)
            }.getOrNull()
            // Ten minutes is 10 * 60 * 1000 = 600000 ms.
            if (System.currentTimeMillis() -
                (date?.time ?: System.currentTimeMillis()) >= 10 * 60 * 1000
            ) {
                val lLSendStatus = helper.getView<View>(R.id.llSendStatus)
                lLSendStatus.visible()
            } else {
                val lLSendStatus = helper.getView<View>(R.id.llSendStatus)
                lLSendStatus.gone()
            }
        } else {
            val lLSendStatus = helper.getView<View>(R.id.llSendStatus)
            lLSendStatus.gone()
        }

        val takeNum = item.takeNum
        // A null or empty takeNum hides the row and sets its text to an empty string.
        helper.setGone(R.id.llOddNum, takeNum != null && takeNum.isNotEmpty())
        helper.setText(R.id.tvllOddNum, takeNum ?: "")

        // The detail click exists only when status is not "2", and privacy rows ignore it.
        if (status != "2") {
            val llDetail = helper.getView<LinearLayout>(R.id.llDetail)!!
            llDetail.setOnClick {
                if (!item.privacy) {
                    // With both SMS and voice notices, a bottom dialog offers both screens. With
                    // SMS only, the SMS screen opens. Every other case, including an empty notice
                    // list, opens the phone screen. The row goes along as the "detail" extra.
                    if (smsFlag && voiceFlag) {
                        BottomDialog(mContext as FragmentActivity, {
                            val smsIntent = Intent(mContext, SystemSms::class.java)
                            smsIntent.putExtra("detail", item)
                            mContext.startActivity(smsIntent)
                        }, {
                            val voiceIntent = Intent(mContext, SystemPhone::class.java)
                            voiceIntent.putExtra("detail", item)
                            mContext.startActivity(voiceIntent)
                        }).show()
                    } else if (smsFlag) {
                        val smsIntent = Intent(mContext, SystemSms::class.java)
                        smsIntent.putExtra("detail", item)
                        mContext.startActivity(smsIntent)
                    } else {
                        val voiceIntent = Intent(mContext, SystemPhone::class.java)
                        voiceIntent.putExtra("detail", item)
                        mContext.startActivity(voiceIntent)
                    }
                }
            }
        }
    }
}
