/*
 * Shows a small dialog from quick_search_dialog with a fixed 277 dp value. Its OK button only
 * dismisses it.
 */
package com.zx.pjzs.ui.search

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.R
import kotlinx.android.synthetic.main.quick_search_dialog.*
import util.extended.dp
import util.extended.setOnClick

class QuickSearchDialog(fragmentActivity: FragmentActivity) : BaseDialog(fragmentActivity) {
    override fun getLayoutID(): Int = R.layout.quick_search_dialog

    override fun initView() {
        with(277.dp)
    }

    override fun initData() {
        setOnClick(tvOk) {
            dismiss()
        }
    }

}
