package com.zx.pjzs.ui.reply

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.ReplyDto
import java.text.SimpleDateFormat
import util.extended.tryCatch

class ReplyAdapter(private val unRead: Int)
    : BaseQuickAdapter<ReplyDto, BaseViewHolder>(R.layout.reply_item) {
    override fun convert(helper: BaseViewHolder, item: ReplyDto?) {
        // Registering these child views sends their taps to the activity's child-click listener.
        helper.addOnClickListener(R.id.tvNoteContent)
        helper.addOnClickListener(R.id.tvCallPhone)
        helper.setText(R.id.tv_send_user_phone, item?.mobile)
        helper.setText(R.id.tv_send_user_model, item?.templateTitle)
        helper.setText(R.id.tv_send_user_content, "【${item?.signature ?: "派件助手"}】${item?.templateMessage}")
        helper.setText(R.id.tv_user_reply_content, item?.replyMessage)
        // Expects "yyyy-MM-dd HH:mm:ss". The date and HH:mm parts fill separate fields. A parse
        // failure is only printed, and both fields keep their previous text.
        item?.reply_time?.let {
            if (it.isNotEmpty()) {
                tryCatch({
                    var distributeDate =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item?.reply_time)
                    val date = SimpleDateFormat("yyyy-MM-dd").format(distributeDate)
                    val time = SimpleDateFormat("HH:mm").format(distributeDate)
                    helper.setText(R.id.tv_send_record_data, date)
                    helper.setText(R.id.tv_send_record_time, time)
                }, { it.printStackTrace() })
            }
        }
        // The first unRead items of the list are marked as unread
        item?.let {
            // The position is found by equality in the adapter's data.
            if (data.indexOf(it) < unRead) {
                helper.setVisible(R.id.tvUnRead, true)
            } else {
                helper.setGone(R.id.tvUnRead, false)
            }
        }
    }
}
