/*
 * Receives the remaining notification count as a string and dismisses the loading indicator
 * through tryCatch. It then shows a purchase dialog stating how many numbers were entered and how
 * many notifications a send deducts.
 */
package com.zx.pjzs.ui.privacy_express.send

import com.zx.pjzs.bean.Send
import com.zx.pjzs.ui.dialog.BuySmsDialog
import util.extended.tryCatch
import widget.Loading

class SendCountCallback(val activity: PrivacyExpressActivity, val loading: Loading, val phoneList: List<Send>) : (String) -> Unit {
    override fun invoke(count: String) {
        tryCatch(DismissLoadingAction(this))
        BuySmsDialog(
                activity,
                "一共录入" + phoneList.size + "个号码,成功后扣" + activity.notificationCount + "次通知",
                "您剩余通知数" + count + "条",
                BuySmsAction(this)
        ).show()
    }
}
