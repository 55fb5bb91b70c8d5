/*
 * Shows a one-time notice through the companion show, which gates it twice. An in-memory flag
 * trips on the first call with a nonzero failCount, and a persisted MMKV boolean keeps the dialog
 * from appearing again once shown.
 */
package com.zx.pjzs.view

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import kotlinx.android.synthetic.main.fail_dialog.*
import util.MMKVUtil
import util.extended.BooleanExt
import util.extended.Otherwise
import util.extended.WithData
import util.extended.setOnClick

class FailDialog(activity: FragmentActivity) : BaseDialog(activity) {

    companion object {

        /**
         * Shared across the process; nothing in this file sets it back to true, so after it trips,
         * later show calls do nothing.
         */
        var flag = true

        @Synchronized
        fun show(activity: FragmentActivity, failCount: String){
            // Example: a first call with "3" clears flag, while "0" leaves flag true, so a later
            // nonzero count can still reach the MMKV check.
            if (flag&& failCount != "0"){
                flag = false
                // Only shown the first time it is triggered
                val ext: BooleanExt<Unit> = if (MMKVUtil.instance().getBoolean("FailDialog1",true)){
                    MMKVUtil.instance().setBoolean("FailDialog1",false)
                    FailDialog(activity).show()
                    WithData(Unit)
                } else {
                    Otherwise
                }
                WithData(ext)
            }else{
                Otherwise
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.fail_dialog

    override fun initView() {
        tvOk.setOnClick{
            dismiss()
        }
    }

    override fun initData() {

    }
}
