/*
 * Binds each pickup record to a row: number, time, daily count and express name. A section header
 * appears only on rows whose date field is non-empty; RecordActivity fills that field on the first
 * row of each day. The head icon registers a child click so the activity can open the image
 * detail.
 */
package com.zx.pjzs.ui.photograph_pickup.record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.PhotoTakeItemDto

import java.text.SimpleDateFormat

class RecordAdapter : BaseQuickAdapter<PhotoTakeItemDto, BaseViewHolder>(
    R.layout.records_photo_adapter_layout
) {
    override fun convert(helper: BaseViewHolder, item: PhotoTakeItemDto?) {
        helper.setText(R.id.tv_send_record_oddNumber, item?.take_num.toString())
        helper.setText(R.id.tv_send_record_dateTime, item?.modify_time_format.toString())
        helper.setText(R.id.tv_send_record_count, item?.day_count.toString())
        helper.addOnClickListener(R.id.iv_head_icon)
        val date = item?.date
        if (date != null && date.isNotEmpty()) {
            // The date is expected in yyyy-MM-dd form. It is reparsed and shown as month, 月, then
            // day inside the header label.
            helper.setGone(R.id.tv_send_record_time, true)
            helper.setGone(R.id.ll_send_record_time, true)
            helper.setText(
                R.id.tv_send_record_time,
                "取件记录（${SimpleDateFormat("MM月dd").format(
                    SimpleDateFormat("yyyy-MM-dd").parse(date)
                )}）"
            )
        } else {
            helper.setGone(R.id.tv_send_record_time, false)
            helper.setGone(R.id.ll_send_record_time, false)
        }
        // A null day_count counts as 0, so the count is tied to a positive value.
        helper.setGone(R.id.tv_send_record_count, (item?.day_count ?: 0) > 0)
        // The count tip is tied to the first position of the data list, found by indexOf on this
        // item.
        helper.setGone(R.id.tvCountTip, mData.indexOf(item) == 0)
        helper.setText(R.id.tvExpressName, item?.express_desc)
        // The express-name row is toggled by whether express_desc holds any text.
        helper.setGone(R.id.llExpressName, !item?.express_desc.isNullOrEmpty())
    }
}
