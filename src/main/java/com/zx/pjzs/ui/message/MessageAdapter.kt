package com.zx.pjzs.ui.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.room.MessageDto
import util.DateUtil

class MessageAdapter : BaseQuickAdapter<MessageDto, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageDto?) {
        helper.setText(R.id.tvMessageTitle, item?.messageTitle)
        // time is stored in seconds.
        helper.setText(R.id.tvMessageTime, DateUtil.getSDFDateFromMillisTimeStamp(((item?.time ?: 0) * 1000).toString(), ""))
    }
}
