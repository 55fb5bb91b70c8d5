/*
 * Handles a failed send. A timeout clears the stored success flag and offers a resend dialog,
 * while any other failure shows the error text. Either way, the loading indicator is dismissed
 * afterwards.
 */
package com.zx.pjzs.ui.privacy_express.send

import com.zx.pjzs.bean.Send
import util.MMKVUtil
import util.extended.showDialog
import widget.Loading

class SendResultAction(
    private val activity: PrivacyExpressActivity,
    val phoneList: List<Send>,
    private val loading: Loading
) : (Boolean, String) -> Unit {
    override fun invoke(timeout: Boolean, error: String) {
        when (timeout) {
            true -> {
                MMKVUtil.instance().setBoolean("SEND_PRIVACY_PHONE_SUCCESS", false)
                // The factory keeps this action so that ResendAction can later reuse phoneList.
                activity.showDialog(TimeoutDialogFactory(this))
            }
            false -> activity.showDialog(SendFailedDialogFactory(error))
        }
        loading.dismiss()
    }
}
