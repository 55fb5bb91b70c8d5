/*
 * Shows a customer-service screen with a vertical list of help topics and three tappable cards:
 * phone, copy a contact value, and send an SMS. Each help topic opens a web page. The phone and
 * SMS actions only run within set local-time windows, and the call also needs the CALL_PHONE
 * permission. The SMS is started with request code 9, and onActivityResult catches that code to
 * put 0 into the shared message count.
 */
package com.zx.pjzs.ui.about

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zx.pjzs.R
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.base.MainBaseActivity
import com.zx.pjzs.bean.HelpDto
import com.zx.pjzs.ui.help.HelpRecAdapter
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.weight.CusBgTextView

import java.util.Calendar

import util.toast
import util.extended.copy2Plate
import util.extended.callPhone
import util.extended.vertical
import util.rxpermissions.requestRxPermission

import widget.CardView

class CustomerServiceActivity : MainBaseActivity<CustomerServiceViewModel>() {

    override fun initData() {
        // The help rows are built in code each time initData runs. Each url is appended to
        // ApiStores.HOST, so changing the host moves every page.
        findViewById<RecyclerView>(R.id.helpRec).run {
            vertical()
            val helps = arrayListOf(
                HelpDto("短信和群呼电话是怎么收费的？", "${ApiStores.HOST}/web/cost_explain.html"),
                HelpDto("怎么扫描录入手机号码？", "${ApiStores.HOST}/web/course_scanner_input_phone.html"),
                HelpDto("群呼电话后用户收到是什么？", "${ApiStores.HOST}/web/group_send_phone_result.html"),
                HelpDto("群发短信怎么使用？", "${ApiStores.HOST}/web/group_send_sms.html")
            )
            adapter = HelpRecAdapter(helps).apply {
                // Looks the item up by position in the adapter's data and casts it to HelpDto, so
                // the list must hold only HelpDto entries.
                setOnItemClickListener { adapter, _, i ->
                    this@CustomerServiceActivity.openWeb((adapter.data[i] as HelpDto).url)
                }
            }
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvDesc).text = "在线客服：派件助手"
        setOnClick(findViewById<CardView>(R.id.cardPhone),
            findViewById<FrameLayout>(R.id.cardWx),
            findViewById<CusBgTextView>(R.id.ctLogin)) { v ->
            when (v.id) {
                R.id.cardPhone -> {
                    val calendar = Calendar.getInstance()
                    // Minutes since midnight; for example, 21:30 gives 21*60+30 = 1290.
                    val currentTs = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
                    // Calls are allowed from 540 (9:00) through 1260 (21:00) inclusive. At 1290
                    // the second test is true, so the closed toast shows instead.
                    if (540 > currentTs || 21 * 60 < currentTs) {
                        toast("亲 当前电话客服非工作时间，请早上9点之后联系")
                    } else {
                        // A plain denial (again) and a denial that points to settings (toSetting)
                        // show the same toast. Only granted dials.
                        requestRxPermission(arrayOf(Manifest.permission.CALL_PHONE), granted = {
                            callPhone("10000000001")
                        }, again = {
                            toast("允许权限后才能拨打电话奥")
                        }, toSetting = {
                            toast("允许权限后才能拨打电话奥")
                        })
                    }
                }
                R.id.cardWx -> {
                    copy2Plate("10000000002", true)
                }
                R.id.ctLogin -> {
                    val calendar = Calendar.getInstance()
                    val currentTs = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
                    // Uses the same minute test as the phone card but with an upper bound of 22*60
                    // = 1320. So 21:30 (1290) passes here, while the phone card rejects it.
                    if (540 > currentTs || 22 * 60 < currentTs) {
                        toast("亲，太晚了，当前在线客服不在线，请早上9点之后联系")
                    } else {
                        sendSms()
                    }
                }
            }
        }
    }

    fun sendSms() {
        // ACTION_SENDTO with an smsto URI targets SMS apps. sms_body is passed empty, so the
        // message starts blank.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10000000001")).apply {
            putExtra("sms_body", "")
        }
        // Request code 9 must match the check in onActivityResult, or the message count is never
        // set to 0.
        startActivityForResult(smsIntent, 9)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9) {
            // Runs on any result code, including a cancelled send, because only requestCode is
            // tested.
            BaseApp.get().messageCountLiveData.setValue { 0 }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.customer_service_layout
    }

    override fun regObserver() {

    }

}
