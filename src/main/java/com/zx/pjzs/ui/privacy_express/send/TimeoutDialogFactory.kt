/*
 * Builds the one-button timeout dialog, keeping the result action so the resend can reuse its
 * phone list.
 */
package com.zx.pjzs.ui.privacy_express.send

import base.BaseDialog
import widget.TipOneDialog

class TimeoutDialogFactory(val result: SendResultAction) : (PrivacyExpressActivity) -> BaseDialog {
    override fun invoke(activity: PrivacyExpressActivity) = TipOneDialog(activity, TimeoutDialogSetup(this, activity))
}
