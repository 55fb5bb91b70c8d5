/*
 * Shows one call record read from the "detail" Parcelable extra: the number twice, its voice
 * status, its creation time, and the number's province and city. The phone and SMS icons start a
 * call or a message to that same number. The status and location reads each sit in their own try
 * block, so a failure there leaves only that field blank. If the extra is missing, nothing is
 * filled.
 */
package com.zx.pjzs.ui.system_ui

import android.widget.ImageView
import android.widget.TextView
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.util.phone.PhoneNumberGeo
import util.DateUtil
import util.extended.callPhone
import util.extended.senSms
import util.extended.setOnClick
import util.extended.tryCatch

/**
 * @ClassName SystemPhone
 * 拨打电话页面
 */
class SystemPhone: MainBaseActivity<SystemPhoneViewModel>() {
    override fun getLayoutID(): Int = R.layout.system_phone_layout
    override fun regObserver() {
    }

    override fun initViews() {
    }

    override fun initData() {
        if (intent !== null) {
            val detail = intent.getParcelableExtra<Detail?>("detail")
            if (detail !== null) {
                findViewById<TextView>(R.id.tvPhone).text = detail.targetPhoneNumber
                findViewById<TextView>(R.id.tvPhone2).text = detail.targetPhoneNumber
                tryCatch {
                    // filter keeps statuses of type VOICE, and [0] throws
                    // IndexOutOfBoundsException when there is none, so this read is wrapped in its
                    // own tryCatch.
                    findViewById<TextView>(R.id.tvStatus).text =
                        detail.noticeStatusList.filter { it.type == "VOICE" }[0].desc
                }
                findViewById<TextView>(R.id.tvPhoneDate).text =
                    DateUtil.formatDate("yyyy-MM-dd HH:mm:ss",detail.createTime,"MM月dd日 HH:mm")
                try {
                    val phoneNumberGeo = PhoneNumberGeo()
                    // Spaces are removed before the lookup, so "138 1234 5678" is looked up as
                    // "13812345678".
                    val info = phoneNumberGeo.lookup(detail.targetPhoneNumber.replace(" ".toRegex(), ""))
                    // A null lookup result sets the text to null, which clears the label.
                    findViewById<TextView>(R.id.tvPhoneLocation).text =
                        if (info != null) info.province + " " + info.city else null
                } catch (e: Exception) {

                }
                findViewById<ImageView>(R.id.ivPhone).setOnClick {
                    try {
                        callPhone(detail.targetPhoneNumber)
                    } catch (e: Exception) {

                    }
                }
                findViewById<ImageView>(R.id.ivSms).setOnClick {
                    try {
                        senSms(detail.targetPhoneNumber,"")
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }
}
