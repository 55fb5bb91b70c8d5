/*
 * Binds send-batch items to list rows. Each row shows the title, the content with a bracketed
 * signature in front ("派件助手" when the signature is null), and the total count. The creation time
 * is split into a date text and an HH:mm text. A detail button shows the text label, and its
 * clicks go to the host's child-click listener rather than the whole-row click.
 */
package com.zx.pjzs.ui.send_records

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.SendBatchDtoItem
import java.text.ParseException
import java.text.SimpleDateFormat

class SendBatchAdapter(data: List<SendBatchDtoItem>,val text: String="查看详情") :
    BaseQuickAdapter<SendBatchDtoItem, BaseViewHolder>(
        R.layout.send_batch_dto_item_layout,
        data
    ) {

    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder, item: SendBatchDtoItem?) {
        helper.setText(R.id.tv_send_name, item?.template_title)
        helper.setText(R.id.tv_send_user_content, "【" + (item?.signature?:"派件助手") + "】" + item?.template_content)
        helper.setText(R.id.tv_send_count, item?.total_count?.toString())

        // A create_time that does not match this pattern, or a null one, leaves both fields empty.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Parsing an empty string throws ParseException, so a null create_time falls into the same
        // catch and gives a null date.
        val date = try { sdf.parse(item?.create_time?:"") } catch (e: ParseException) { null }
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        val mon = date?.let { sdf2.format(it) } ?: ""
        helper.setText(R.id.tv_send_record_data, date?.let { SimpleDateFormat("HH:mm").format(it) } ?: "")
        helper.setText(R.id.tv_send_record_time, mon)
        helper.setText(R.id.tvToDetail,text)
        // Registers tvToDetail as a child-click view, so the host's item-child-click listener gets
        // the position.
        helper.addOnClickListener(R.id.tvToDetail)

    }
}
