/*
 * Binds OcrDto entries into phone rows showing the number, pickup code, repeat marker, optional
 * order number and a tv_black badge shown when isBlack() is true. It registers child clicks on the
 * delete icon, code and order-number views for the adapter's child-click listener. isOddMode shows
 * or hides the order-number line on every row, and setOddMode changes it and redraws the whole
 * list.
 */
package com.zx.pjzs.ui.sms

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.OcrDto

class PhoneListAdapter(
    item: MutableList<OcrDto>?,
    private var isOddMode: Boolean
) : BaseQuickAdapter<OcrDto, BaseViewHolder>(
    R.layout.item_phone,
    item
) {
    fun setOddMode(value: Boolean) {
        isOddMode = value
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: OcrDto?) {
        helper.setText(R.id.tv_phone_number, item?.phone)
        helper.setText(R.id.tv_phone_pickup_code, item?.code)
        helper.addOnClickListener(R.id.img_delete_phone)
        helper.getView<View>(R.id.img_delete_phone)
        helper.addOnClickListener(R.id.tv_phone_pickup_code)
        helper.addOnClickListener(R.id.tv_odd_number)
        // Items without a code hide the code view and label repeats with text around repeatCount,
        // while coded items show the code and only the bare repeatCount.
        if (item?.isNoCode == true) {
            helper.setGone(R.id.tv_phone_pickup_code, false)
            if (item.isRepeat == true) {
                helper.setText(R.id.tv_repeat, "第${item.repeatCount}件")
                helper.setGone(R.id.tv_repeat, true)
            } else helper.setGone(R.id.tv_repeat, false)
        } else {
            helper.setGone(R.id.tv_phone_pickup_code, true)
            if (item?.isRepeat == true) {
                helper.setText(R.id.tv_repeat, "${item.repeatCount}")
                helper.setGone(R.id.tv_repeat, true)
            } else helper.setGone(R.id.tv_repeat, false)
        }
        if (isOddMode) {
            helper.setGone(R.id.tv_odd_number, true)
            //是否显示单号
            if (item != null)
                if (item.orderId?.isNotEmpty() == true) helper.setText(
                    R.id.tv_odd_number,
                    "单号：${item.orderId}"
                ) else helper.setText(R.id.tv_odd_number, "单号：请录入单号信息（可点击输入）")
            else helper.setText(R.id.tv_odd_number, "单号：请录入单号信息（可点击输入）")
        } else helper.setGone(R.id.tv_odd_number, false)
        // A null item also hides the badge, because the safe call yields null, which is not true.
        helper.setGone(R.id.tv_black, item?.isBlack() == true)
    }
}
