/*
 * Runs before a send. It shows a loading indicator, then asks the view model for the send amount
 * for the given phones, batch hash and task type. On success it stores the amount on the fragment
 * and shows a confirm dialog whose confirmation calls mvpSendMessage with the same phone list.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity
import com.zx.pjzs.bean.Send
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.ui.dialog.SendSmsDialog
import util.extended.activity
import widget.Loading

internal class SendMessageAction(
    private val fragment: SendFragment,
    private val phoneList: MutableList<Send>,
    private val orderType: TaskType,
) :
    (FragmentActivity) -> Unit {
    override fun invoke(activity: FragmentActivity) {
        val loading = Loading(activity)
        loading.show()
        fragment.mViewModel?.getSendAmount(
            phoneList,
            fragment.batchMd5Fun(),
            orderType,
            {
                loading.dismiss()
                fragment.notificationCount = it.amount
                fragment.activity {
                    SendSmsDialog(this, it.title) {
                        fragment.mvpSendMessage(phoneList)
                    }.show()
                }
            },
            {
                // On failure, only the loading indicator is hidden; no dialog appears and nothing
                // is sent.
                loading.dismiss()
            })
    }
}
