/*
 * Fills each recharge_record_item row from an OrderRecDto: the recharge count with a
 * messages/calls label, the creation time as text, and the amount with a yuan suffix.
 */
package com.zx.pjzs.ui.recharge_record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.OrderRecDto

class RechargeRecordAdapter : BaseQuickAdapter<OrderRecDto, BaseViewHolder>(R.layout.recharge_record_item) {
    override fun convert(helper: BaseViewHolder, item: OrderRecDto?) {
        helper.setText(R.id.tvTitle, "${item?.recharge_count}条短信/电话")
        helper.setText(R.id.tvTime, item?.create_time.toString())
        helper.setText(R.id.tvAmount, "${item?.amount}元")
    }
}
