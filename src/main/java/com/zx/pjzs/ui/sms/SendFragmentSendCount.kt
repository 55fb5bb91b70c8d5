/*
 * Runs when the remaining-notification count comes back. It dismisses the loading view and builds
 * a BuySmsDialog: one line sums up the number count, the send mode from orderType and the charge
 * per success, and a second line shows the remaining count. The dialog's action opens
 * BuySmsActivity.
 */
package com.zx.pjzs.ui.sms

import android.content.Intent
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.dialog.BuySmsDialog
import util.extended.tryCatch
import widget.Loading

class SendFragmentSendCount(private val loading:Loading,private val fragment:SendFragment,private val phoneList:List<String>,private val batchMd5:String,private val orderType:TaskType):(String) ->Unit {
    override fun invoke(count: String) {
        // Dismissal sits inside tryCatch, so if it fails the dialog is still built and shown.
        tryCatch { loading.dismiss() }
        fragment.activity?.apply {
            val content = StringBuilder()
            val stringBuffer = StringBuffer()
            stringBuffer.append("一共录入" + phoneList.size + "个号码,")
            when (orderType) {
                TaskType.PHONE_SMS -> stringBuffer.append("短信+电话一起发,")
                TaskType.REISSUE -> stringBuffer.append("电话失败，自动补发短信,")
                TaskType.PHONE -> stringBuffer.append("只发电话,")
                TaskType.SMS -> stringBuffer.append("只发短信,")
            }
            // Example: 3 numbers, SMS only, notificationCount 2 gives "一共录入3个号码,只发短信,成功后扣2次通知". If
            // notificationCount is null, 0 is shown.
            content.append(stringBuffer).append("成功后扣"+ (fragment.notificationCount ?: 0) +"次通知")

            val remainMessage = "您剩余通知数${count}条"

            BuySmsDialog(
                this,
                content.toString(),
                remainMessage,
            ) {
                val intent = Intent(fragment.context, BuySmsActivity::class.java)
                // The entrance extra marks this BuySmsActivity launch as coming from the send
                // screen.
                intent.putExtra("entrance", "send")
                fragment.startActivity(intent)
            }.show()
        }
    }
}
