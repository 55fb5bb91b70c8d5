/*
 * Binds each TakePackage to a selectable card. A null or empty estimate_desc hides the description
 * view, and the count and amount are written with their last unit character shrunk to 12sp. The
 * first and last cards get 16dp of outer padding on their open side, and the card background and
 * text colours follow the item's own select flag. The select flag lives on the items, so whatever
 * toggles it must redraw the adapter for the colours to change.
 */
package com.zx.pjzs.ui.new_takeup

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.TakePackage

import util.DensityUtil

class BuyTakeUpPackageAdapter : BaseQuickAdapter<TakePackage, BaseViewHolder>(R.layout.item_takeup_adapter_package) {
    override fun convert(helper: BaseViewHolder, item: TakePackage?) {
        val flBg = helper.getView<FrameLayout>(R.id.flBg)

        val cardSelect = helper.getView<LinearLayout>(R.id.cardSelect)


        // The let block returns Unit when the description is present, so the elvis branch runs
        // only when the item or estimate_desc is null and hides the view.
        item?.estimate_desc?.let {
            if (it.isNotEmpty()) {
                helper.setText(R.id.tv_buy_sms_discount_des, it)
                helper.setVisible(R.id.tv_buy_sms_discount_des, true)
            } else {
                helper.setVisible(R.id.tv_buy_sms_discount_des, false)
            }
        } ?: helper.setVisible(R.id.tv_buy_sms_discount_des, false)


        item?.let {
            if (it.count >= 10000) {
                // At 10000 or more the count is shown in units of 万, so 9999 falls through to the
                // plain branch and is shown as "9999条".
                val content = "${it.count / 10000}万条"
                val spanStr = SpannableStringBuilder(content)
                //设置文字大小，12SP
                spanStr.setSpan(
                    AbsoluteSizeSpan(DensityUtil.sp2px(12F).toInt()),
                    content.length - 1,
                    content.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                helper.setText(R.id.tv_buy_sms_count, spanStr)
            } else {
                val content = "${it.count}条"
                val spanStr = SpannableStringBuilder(content)
                //设置文字大小，12SP
                spanStr.setSpan(
                    AbsoluteSizeSpan(DensityUtil.sp2px(12F).toInt()),
                    content.length - 1,
                    content.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                helper.setText(R.id.tv_buy_sms_count, spanStr)
            }
        }


        item?.let {
            // Same trailing-unit shrinking as the count, applied to 元 after the amount.
            val content = "${it.amount}元"
            val spanStr = SpannableStringBuilder(content)
            //设置文字大小，12SP
            spanStr.setSpan(
                AbsoluteSizeSpan(DensityUtil.sp2px(12F).toInt()),
                content.length - 1,
                content.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            helper.setText(R.id.tv_buy_sms_discount_price, spanStr)
        }
        // indexOf returns the first equal element, so a one-item list takes only the left padding
        // because the first check wins. A null or missing item gets -1 and lands in the middle
        // case unless the list is empty.
        if (mData.indexOf(item) == 0) {
            //如果是第一个
            flBg.setPadding(
                DensityUtil.dip2px(16F).toInt(),
                0,
                0,
                0
            )
        } else if (mData.indexOf(item) == mData.size - 1) {
            //如果是最后一个
            flBg.setPadding(
                0,
                0,
                DensityUtil.dip2px(16F).toInt(),
                0
            )
        } else {
            //剩下的都是往中间排的了
            flBg.setPadding(
                0,
                0,
                0,
                0
            )
        }


        // A null item is drawn as unselected.
        if (item != null && item.select) {
            cardSelect.setBackgroundResource(R.drawable.bg_shape_takeup_package_select)
            helper.setTextColor(R.id.tv_buy_sms_count, Color.WHITE)
            helper.setTextColor(R.id.tv_buy_sms_discount_price, Color.WHITE)
        } else {
            cardSelect.setBackgroundResource(R.drawable.bg_shape_takeup_package_no_select)
            helper.setTextColor(R.id.tv_buy_sms_count, Color.parseColor("#656565"))
            helper.setTextColor(R.id.tv_buy_sms_discount_price, Color.parseColor("#222222"))
        }
    }
}
