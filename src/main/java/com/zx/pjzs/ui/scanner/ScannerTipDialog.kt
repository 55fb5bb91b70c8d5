/*
 * A tip dialog built from scanner_tip_layout. Its only action is the tvOk button, which dismisses
 * it.
 */
package com.zx.pjzs.ui.scanner

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import util.extended.getDp
import util.extended.setOnClick

class ScannerTipDialog(appCompatActivity: FragmentActivity): BaseDialog(appCompatActivity) {
    override fun getLayoutID(): Int {
        return R.layout.scanner_tip_layout

    }

    override fun initView() {
        // Passes 297 through getDp to the base dialog's with call.
        with(297.getDp())
    }



    override fun initData() {

        findViewById<TextView>(R.id.tvOk).setOnClick {
            dismiss()
        }

    }
}
