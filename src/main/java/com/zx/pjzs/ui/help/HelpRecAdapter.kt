/*
 * Binds HelpDto entries to help rows, coloring each title and choosing a background drawable from
 * the row's position in the list.
 */
package com.zx.pjzs.ui.help

import android.graphics.Color
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.HelpDto

class HelpRecAdapter(data: List<HelpDto>) :
    BaseQuickAdapter<HelpDto, BaseViewHolder>(R.layout.help_item, data) {
    override fun convert(helper: BaseViewHolder, item: HelpDto?) {
        helper.setText(R.id.tvDesc, item?.desc)
        if (item?.desc == "隐私面单匹配用户真实号码教程")
            helper.setTextColor(R.id.tvDesc, Color.RED)
        else
            helper.setTextColor(R.id.tvDesc, Color.parseColor("#ff525252"))
        val llBg = helper.getView<LinearLayout>(R.id.clBg)
        // The index comes from searching the data. With three rows, 0 gets the top shape, 2 the
        // bottom shape and 1 plain white. A single row takes the top shape because the first
        // branch wins.
        val index = mData.indexOf(item)
        when {
            index == 0 -> {
                llBg.setBackgroundResource(R.drawable.mine_iten_top)
            }
            index == itemCount - 1 -> {
                llBg.setBackgroundResource(R.drawable.mine_iten_bottom)
            }
            else -> {
                llBg.setBackgroundResource(R.drawable.white_background)
            }
        }
    }
}
