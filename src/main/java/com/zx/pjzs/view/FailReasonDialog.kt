/*
 * Fixed explanation dialog: initView applies getDp(284) through a single-argument with and closes
 * on tvOk.
 */
package com.zx.pjzs.view

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import kotlinx.android.synthetic.main.fail_reason_dialog.*
import util.extended.getDp
import util.extended.setOnClick

class FailReasonDialog(activity: FragmentActivity) : BaseDialog(activity) {

    override fun getLayoutID(): Int = R.layout.fail_reason_dialog

    override fun initView() {
        // This is not Kotlin's scope function, which needs a block; it is a one-argument with
        // given the converted 284 dp value.
        with(getDp(284))
        tvOk.setOnClick {
            this@FailReasonDialog.dismiss()
        }
    }

    override fun initData() {

    }
}
