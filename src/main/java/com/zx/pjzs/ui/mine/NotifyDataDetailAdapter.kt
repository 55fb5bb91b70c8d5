/*
 * Binds a NotifyDto's date and SMS, voice and total counts into a detail row, using the same text
 * format as the outer list.
 */
package com.zx.pjzs.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.NotifyDto

class NotifyDataDetailAdapter: BaseQuickAdapter<NotifyDto, BaseViewHolder>(R.layout.item_notify_data_detail) {
    override fun convert(helper: BaseViewHolder, item: NotifyDto?) {
        helper.setText(R.id.tvDate,item?.date.toString())
        helper.setText(R.id.tvData,"短信:${item?.SMS}\n语音:${item?.VOICE}\n累计扣次数:${item?.TOTAL}")
    }
}
