/*
 * Shows each log File as a row with its name and a copy prompt. The row's text view is registered
 * so CrashAct's child-click handler can copy the file.
 */
package com.zx.pjzs.ui.crash

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import java.io.File

class LogAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.log_item) {
    override fun convert(helper: BaseViewHolder, item: File?) {
        helper.apply {
            // A null item shows the text "null" as its name.
            setText(R.id.tvLogDate, "点击复制 ：  ${item?.name}")
            addOnClickListener(R.id.tvLogDate)
        }
    }
}
