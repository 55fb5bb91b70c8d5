/*
 * Sends again, using the phone list from the attempt that timed out.
 */
package com.zx.pjzs.ui.privacy_express.send

class ResendAction(private val setup: TimeoutDialogSetup) : () -> Unit {
    override fun invoke() {
        setup.activity.mvpSendMessage(setup.factory.result.phoneList)
    }
}
