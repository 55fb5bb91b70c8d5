package com.zx.pjzs.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.MyItem

/**
 * One row of the "我的" list: icon, title, the desc on the right in the item's colour and a red
 * badge with the count (a plain dot for -1, a feature not opened yet; hidden for 0).
 */
class MineAdapter(data: MutableList<MyItem>) : BaseQuickAdapter<MyItem, BaseViewHolder>(R.layout.item_mine, data) {
    override fun convert(helper: BaseViewHolder, item: MyItem) {
        helper.setImageResource(R.id.ivIcon, item.icon)
            .setText(R.id.tvTitle, item.title)
            .setText(R.id.tvDesc, item.desc ?: "")
            .setTextColor(R.id.tvDesc, item.color)
            .setText(R.id.tvCount, if (item.messageCount > 0) item.messageCount.toString() else "")
            .setGone(R.id.tvCount, item.messageCount != 0)
    }
}
