/*
 * A dialog with a close icon and a content image. Tapping the content runs the onClock callback
 * before dismissing, and the close icon only dismisses.
 */
package com.zx.pjzs.ui.invitation

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import kotlinx.android.synthetic.main.invitation_dialog.*
import util.extended.setOnClick

class InvitationDialog(activity: FragmentActivity,val onClock:()->Unit) : BaseDialog(activity) {
    override fun getLayoutID() = R.layout.invitation_dialog

    override fun initView() {
        ivClose.setOnClick {
            dismiss()
        }

        ivContent.setOnClick {
            onClock()
            dismiss()
        }
    }

    override fun initData() {
    }
}
