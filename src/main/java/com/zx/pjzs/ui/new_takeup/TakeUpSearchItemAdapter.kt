/*
 * Binds each TakeReportDaily to one row as a title and a count with the 张 suffix.
 */
package com.zx.pjzs.ui.new_takeup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.TakeReportDaily

class TakeUpSearchItemAdapter :
    BaseQuickAdapter<TakeReportDaily, BaseViewHolder>(R.layout.item_takeup_seatch_item) {
    override fun convert(helper: BaseViewHolder, item: TakeReportDaily?) {
        // A dated item shows its date and daily count. A null date or null item falls through to
        // the month and monthly count.
        item?.date?.let {
            helper.setText(R.id.tv_takeup_seatch_item_title,it).setText(
                R.id.tv_takeup_seatch_item_count,
                item.day_count.toString() + "张"
            )
        } ?: run {
            helper.setText(
                R.id.tv_takeup_seatch_item_title,
                item?.month
            ).setText(
                R.id.tv_takeup_seatch_item_count,
                item?.month_count.toString() + "张"
            )
        }
    }
}
