/*
 * Builds the last-phone dialog, anchored at the bottom, for a given activity and sends its
 * selections to LastPhoneSelectListener.
 */
package com.zx.pjzs.ui.sms

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.view.LastPhoneDialog
import java.util.ArrayList

internal class LastPhoneDialogFactory(
    val owner: SendFragmentOwner,
    private val list: List<QiniuPhoneDto>?
) : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        // A null list becomes an empty one, so the dialog still opens, with no entries.
        return LastPhoneDialog(
            activity,
            list ?: ArrayList(),
            LastPhoneSelectListener(this, activity)
        ).bottom()
    }
}
