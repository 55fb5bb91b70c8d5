/*
 * Finishes a successful send. SendDoneAction dismisses the loading indicator and plays the sound,
 * then the view model's entries are cleared. Unless the stored switch is on, it also toasts
 * success and opens the send records screen at index 0.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.content.Intent
import com.zx.pjzs.ui.send_records.SendRecordActivity
import util.MMKVUtil
import util.toast
import util.extended.tryCatch
import widget.Loading

class SendMessageSuccessAction(val host: PrivacyExpressActivity, val loading: Loading) : () -> Unit {
    override fun invoke() {
        tryCatch(SendDoneAction(this))
        host.mViewModel.clear()
        // The switch defaults to false, so the records screen opens unless it was set explicitly.
        if (!MMKVUtil.instance().getBoolean("SWITCH_SEND_SMS_COMPLETE", false)) {
            toast("发送成功")
            val intent = Intent(host, SendRecordActivity::class.java)
            intent.putExtra("index", 0)
            host.startActivity(intent)
        }
    }
}
