/*
 * Shows one SMS record read from the "detail" Parcelable extra: the number with its province and
 * city, the send date, the SMS status with its time, and the message body with its signature.
 * Tapping the bottom bar opens a message to the same number. All of this runs inside one outer
 * tryCatch, so an exception stops the remaining fields and the bottom click from being set.
 */
package com.zx.pjzs.ui.system_ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.util.phone.PhoneNumberGeo
import util.DateUtil
import util.extended.senSms
import util.extended.setOnClick
import util.extended.tryCatch
import util.toast

/**
 * @ClassName SystemSms
 * 发送短信
 */
class SystemSms: MainBaseActivity<SystemSmsViewModel>() {
    override fun getLayoutID(): Int = R.layout.system_sms_layout
    override fun regObserver() {
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.ivBack).setOnClick {
            finish()
        }
    }

    override fun initData() {
        if (intent !== null) {
            val detail = intent.getParcelableExtra<Detail?>("detail")
            if (detail !== null) {
                tryCatch {
                    findViewById<TextView>(R.id.tvPhoneNumber).text = detail.targetPhoneNumber
                    val phoneNumberGeo = PhoneNumberGeo()
                    val info = phoneNumberGeo.lookup(detail.targetPhoneNumber.replace(" ".toRegex(), ""))
                    findViewById<TextView>(R.id.tvPhoneNumberOwnership).text =
                        if (info != null) info.province + " " + info.city else null
                    findViewById<TextView>(R.id.tvDate).text =
                        DateUtil.formatDate("yyyy-MM-dd", detail.sendDate,"MM月dd日")
                    tryCatch {
                        // Joins the first SMS status text, a full-width colon and the time; if
                        // there is no SMS status, [0] throws inside this inner tryCatch.
                        findViewById<TextView>(R.id.tvSendDate).text =
                            detail.noticeStatusList.filter { it.type == "SMS" }[0].desc + "：" +
                            DateUtil.formatDate("yyyy-MM-dd HH:mm:ss",
                            detail.createTime,"HH:mm")
                    }
                    findViewById<TextView>(R.id.tvContent).text =
                        "【${detail.signature ?: "派件助手"}】${detail.content}"
                    findViewById<LinearLayout>(R.id.llBottom).setOnClick {
                        try {
                            senSms(detail.targetPhoneNumber,"")
                        } catch (e: Exception) {
                            toast("无法打开短信")
                        }
                    }
                }
            }
        }
    }
}
