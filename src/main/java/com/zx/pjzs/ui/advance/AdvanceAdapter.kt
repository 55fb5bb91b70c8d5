/*
 * Binds each StorageDto to one advance_item row. The row shows the time and date taken from
 * create_time, an overdue label, the title, phone count and message text, and a send-mode label.
 * Edit, call and delete clicks go to the adapter's child-click listener.
 */
package com.zx.pjzs.ui.advance

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.StorageDto

import java.text.ParseException
import java.text.SimpleDateFormat

class AdvanceAdapter : BaseQuickAdapter<StorageDto, BaseViewHolder>(R.layout.advance_item) {

    override fun convert(helper: BaseViewHolder, item: StorageDto?) {
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // An empty or malformed create_time makes parse throw, which gives a null date, so both
        // time fields show blank text.
        val date = try { df.parse(item?.create_time?:"") } catch (e: ParseException) { null }
        df = SimpleDateFormat("yyyy-MM-dd")
        val df2 = SimpleDateFormat("HH:mm")
        // This view gets only the clock part, for example "2023-05-01 14:30:00" shows "14:30".
        helper.setText(R.id.tv_send_record_data,date?.let { df2.format(it) } ?: "")
        helper.setText(R.id.tv_send_record_time,date?.let { df.format(it) } ?: "")
        // A null diff_day counts as 0, so visibility depends on whether the stored days exceed 2.
        helper.setGone(R.id.tv_send_record_data_desc,(item?.diff_day?:0) > 2)
        helper.setText(R.id.tv_send_record_data_desc,"预存超${item?.diff_day}天")
        helper.setText(R.id.tv_send_name,item?.storage_title)
        helper.setText(R.id.tv_send_count,"${item?.phone_num}")
        helper.setText(R.id.tv_send_user_content,"【${item?.signature?:"派件助手"}】${item?.template_content}")

        // Only 1, 2 and 4 have their own labels; every other value, null included, shows the
        // combined label.
        helper.setText(R.id.tv_send_user_model, when(item?.send_type){
            1 -> "短信"
            2 -> "电话"
            4 -> "电话失败补短信"
            else ->"短信+电话"
        })
        helper.addOnClickListener(R.id.tvEdit)
        helper.addOnClickListener(R.id.tvCallPhone)
        helper.addOnClickListener(R.id.tvDelete)
    }
}
