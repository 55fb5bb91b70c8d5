/*
 * Function object turning a PrivacyExpressActivity into a TipOneDialog configured by a
 * NetworkTimeoutDialogSetup for that activity.
 */
package com.zx.pjzs.ui.privacy_express.send

import base.BaseDialog
import widget.TipOneDialog

internal object PrivacyExpressActivityRegObserverLambda : Function1<PrivacyExpressActivity, BaseDialog> {
    override fun invoke(activity: PrivacyExpressActivity): BaseDialog {
        return TipOneDialog(activity, NetworkTimeoutDialogSetup(activity))
    }
}
