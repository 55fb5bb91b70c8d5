/*
 * Binds each send-log record into one list row: phone, template title, signed content, optional
 * pickup code and number, and a colored chip per notice-status entry. The chip types found while
 * binding also decide where a tap on the detail area goes: an SMS detail screen, a phone detail
 * screen, or a bottom dialog offering both. The constructor's status controls the checkbox, and
 * the item's privacy flag hides the call icon and disables the detail tap.
 */
package com.zx.pjzs.ui.search

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.bean.SendLogNewDto
import com.zx.pjzs.ui.system_ui.SystemPhone
import com.zx.pjzs.ui.system_ui.SystemSms
import com.zx.pjzs.weight.BottomDialog

import util.extended.dp
import util.extended.setOnClick

class QuickSearchItemAdapter(list: MutableList<SendLogNewDto>, private val status: String?) : BaseQuickAdapter<SendLogNewDto, BaseViewHolder>(R.layout.item_send_reocrd, list) {

    override fun convert(helper: BaseViewHolder, item: SendLogNewDto?) {


        helper.setText(R.id.tv_send_user_phone, item?.targetPhoneNumber)
        helper.setText(R.id.tv_send_user_model, item?.templateTitle)
        // A null signature falls back to a fixed default inside the brackets.
        helper.setText(R.id.tv_send_user_content, "【${item?.signature ?: "派件助手"}】${item?.content}")
        // Both item and its select flag must be non-null, or the !! throws; passing this line also
        // lets the rest of the method use item without null checks.
        helper.setChecked(R.id.check_send_user, item?.select!!)
        helper.setVisible(R.id.check_send_user, status == "2")
        // With this adapter's setGone, true means visible, so the call icon shows only for
        // non-private records.
        helper.setGone(R.id.img_call_phone, item.privacy.not())
        // Taps on these two child views go to the adapter's item-child click listener rather than
        // being handled here.
        helper.addOnClickListener(R.id.img_call_phone, R.id.check_send_user)
        // The pickup-code row is shown only for a non-empty takeCode; null and "" both hide it.
        if (item.takeCode?.isNotEmpty() == true) {
            val takeCode = try {
                item.takeCode ?: ""
            } catch (e: Exception) {
                ""
            }
            if (takeCode.isNotEmpty()) {
                helper.setText(R.id.tv_send_user_code, takeCode)
                helper.setGone(R.id.ll_takecode, true)
            } else {
                helper.setGone(R.id.ll_takecode, false)
            }
        } else {
            helper.setGone(R.id.ll_takecode, false)
        }

        helper.setVisible(R.id.check_send_user, status.equals("2"))

        val llStatus = helper.getView<LinearLayout>(R.id.llStatus)
        // Rows are recycled, so the previous item's chips must be cleared or they would pile up on
        // every rebind.
        llStatus.removeAllViews()
        // These flags are filled by the loop below and read later by the detail click lambda,
        // which captures their final values.
        var isPhone = false
        var isSms = false



        item.noticeStatusList?.forEach { noticeStatus ->


            if (noticeStatus.type == "SMS") {
                isSms = true
            } else if (noticeStatus.type == "VOICE") {
                isPhone = true
            }

            val ta = AppCompatTextView(mContext)
            ta.text = noticeStatus.desc
            ta.textSize = 13f
            ta.setPadding(5.dp.toInt(), 0, 5.dp.toInt(), 0)
            ta.gravity = Gravity.CENTER
            ta.height = 26.dp.toInt()

            // INIT and PROCESS get orange, SUCCESS green and FAIL red; any other status keeps the
            // default text style and no background.
            when (noticeStatus.status) {
                "INIT" -> {
                    ta.setTextColor(Color.parseColor("#FC8F09"))
                    ta.setBackgroundResource(R.drawable.bg_shape_orange_shape)
                }
                "SUCCESS" -> {
                    ta.setBackgroundResource(R.drawable.bg_shape_green_shape)
                    ta.setTextColor(Color.parseColor("#62B9A4"))
                }
                "PROCESS" -> {
                    ta.setTextColor(Color.parseColor("#FC8F09"))
                    ta.setBackgroundResource(R.drawable.bg_shape_orange_shape)
                }
                "FAIL" -> {
                    ta.setTextColor(Color.parseColor("#EB694A"))
                    ta.setBackgroundResource(R.drawable.bg_shape_red_shape)
                }
                else -> {

                }
            }
            llStatus.addView(ta)
            // The cast works only after addView, because that is when the LinearLayout assigns
            // LinearLayout.LayoutParams to the chip.
            val layoutParams = ta.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, 0, 6.dp.toInt(), 0)
            ta.layoutParams = layoutParams


        }

        // Example: statuses [SMS, VOICE] open the choice dialog, [SMS] opens the SMS screen, and
        // [VOICE] or an empty or null list falls to the phone screen.
        helper.getView<View>(R.id.llDetail).setOnClick {
            if (item.privacy)
                return@setOnClick
            when {
                isPhone && isSms -> {
                    // The context must be a FragmentActivity for the dialog; its first callback
                    // opens the SMS screen and its second opens the phone screen.
                    BottomDialog(mContext as FragmentActivity, {
                        mContext.startActivity(Intent(mContext, SystemSms::class.java).apply {
                            // Every branch builds the same Detail, with null strings replaced by
                            // "" and a null status list replaced by an empty one.
                            putExtra("detail", Detail(item.content
                                    ?: "", item.createTime ?: "", "", 0, (item.noticeStatusList
                                    ?: mutableListOf()), sendDate = item.sendDate
                                    ?: "", signature = item.signature ?: "", takeCode = item.takeCode
                                    ?: "", takeNum = item.takeNum
                                    ?: "", targetPhoneNumber = item.targetPhoneNumber ?: "", 0, "", false, false, false))
                        })
                    }, {
                        mContext.startActivity(Intent(mContext, SystemPhone::class.java).apply {
                            putExtra("detail", Detail(item.content
                                    ?: "", item.createTime ?: "", "", 0, (item.noticeStatusList
                                    ?: mutableListOf()), sendDate = item.sendDate
                                    ?: "", signature = item.signature ?: "", takeCode = item.takeCode
                                    ?: "", takeNum = item.takeNum
                                    ?: "", targetPhoneNumber = item.targetPhoneNumber ?: "", 0, "", false, false, false))
                        })
                    }).show()
                }
                isSms -> {
                    mContext.startActivity(Intent(mContext, SystemSms::class.java).apply {
                        putExtra("detail", Detail(item.content
                                ?: "", item.createTime ?: "", "", 0, (item.noticeStatusList
                                ?: mutableListOf()), sendDate = item.sendDate
                                ?: "", signature = item.signature ?: "", takeCode = item.takeCode
                                ?: "", takeNum = item.takeNum
                                ?: "", targetPhoneNumber = item.targetPhoneNumber ?: "", 0, "", false, false, false))
                    })
                }
                else -> {
                    mContext.startActivity(Intent(mContext, SystemPhone::class.java).apply {
                        putExtra("detail", Detail(item.content
                                ?: "", item.createTime ?: "", "", 0, (item.noticeStatusList
                                ?: mutableListOf()), sendDate = item.sendDate
                                ?: "", signature = item.signature ?: "", takeCode = item.takeCode
                                ?: "", takeNum = item.takeNum
                                ?: "", targetPhoneNumber = item.targetPhoneNumber ?: "", 0, "", false, false, false))
                    })
                }
            }

        }


        // The pickup-number row is visible only when takeNum is non-empty; its text falls back to
        // "".
        helper.setGone(R.id.llOddNum, !item.takeNum.isNullOrEmpty())
        helper.setText(R.id.tvllOddNum, "${item.takeNum ?: ""}")
    }

}
