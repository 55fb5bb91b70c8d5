/*
 * Binds each Package to a card: a discount label whose text and background depend on
 * recommendation, a struck-through original price, a count and a total amount, and edge padding
 * chosen from the item's place in the list. The count and the total are built as
 * SpannableStringBuilder values whose last character, the unit, is shrunk to 12sp. The card
 * background comes from the item's select flag.
 */
package com.zx.pjzs.ui.buy_sms

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.Package
import util.DensityUtil

class BuySmsPackageAdapter(list: List<Package>) :
    BaseQuickAdapter<Package, BaseViewHolder>(R.layout.item_bug_sms_package ,list) {
    /**
     * A null item makes every when fall through to its else branch, and every ?.let block is
     * skipped.
     */
    override fun convert(helper: BaseViewHolder, item: Package?) {
        helper.apply {
            setText(
                R.id.tv_buy_sms_discount_des,
                when (item?.recommendation) {
                    // Only recommendation 1 gets the prefixed label; a NEW_USER package gets a
                    // fixed label instead of its discount. For example, recommendation 1 with
                    // discount 8.5 gives "推荐8.5分", and recommendation 0 gives "8.5分".
                    1 -> {
                        if (item.package_type.equals("NEW_USER")) {
                            "新用户福利"
                        } else {
                            "推荐" + item.discount + "分"
                        }
                    }
                    else -> {
                        "${item?.discount}分"
                    }
                }
            )
            setText(R.id.tv_buy_sms_price, "原价${item?.original_amount}元")
            getView<TextView>(R.id.tv_buy_sms_price).paint.apply {
                // The strike-through flag is OR-ed into the paint's existing flags, so the other
                // paint flags are kept.
                flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // This uses the same recommendation == 1 test as the label text, so the label's text
            // and background always match.
            when (item?.recommendation) {
                1 -> {
                    setBackgroundRes(
                        R.id.tv_buy_sms_discount_des,
                        R.drawable.bg_buy_sms_package_type_one
                    )
                }
                else -> {
                    setBackgroundRes(
                        R.id.tv_buy_sms_discount_des,
                        R.drawable.bg_buy_sms_package_type_two
                    )
                }
            }
            item?.count?.let {
                val count = it.toInt()
                // At 10000 and above, the count is divided by 10000 with integer division, which
                // drops the remainder: 25000 shows "2万条" and 9999 shows "9999条". The span runs
                // from length - 1 to length, so it covers only the final "条".
                if (count < 10000) {
                    "${count}条".let {
                        SpannableStringBuilder(it).apply {
                            setSpan(
                                AbsoluteSizeSpan(DensityUtil.sp2px(12f).toInt()),
                                length - 1,
                                length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }.let {
                        setText(
                            R.id.tv_buy_sms_count, it
                        )
                    }
                } else {
                    "${count / 10000}万条".let {
                        SpannableStringBuilder(it).apply {
                            setSpan(
                                AbsoluteSizeSpan(DensityUtil.sp2px(12f).toInt()),
                                length - 1,
                                length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }.let {
                        setText(
                            R.id.tv_buy_sms_count, it
                        )
                    }
                }
            }
            item?.total_amount?.let {
                // The int form is used only when truncating loses nothing: 30.0 shows "30元" and
                // 29.9 shows "29.9元". The shrunk span covers the "元".
                val floatValue = it.toFloat()
                // show whole amounts without a decimal part
                val string = "${
                    if (floatValue.toInt().toFloat() == floatValue) floatValue.toInt() else floatValue
                }元".let {
                    SpannableStringBuilder(it).apply {
                        setSpan(
                            AbsoluteSizeSpan(DensityUtil.sp2px(12f).toInt()),
                            length - 1,
                            length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }
                setText(
                    R.id.tv_buy_sms_discount_price, string
                )
            }
            val ll = getView<LinearLayout>(R.id.ll_buy_sms_package)
            // A null select is treated like false, so the card gets the unselected background.
            item?.select?.also {
                if (it) {
                    ll.setBackgroundResource(R.drawable.bg_shape_buy_sms_package_select)
                } else {
                    ll.setBackgroundResource(R.drawable.bg_shape_buy_sms_package_no_select)
                }
            } ?: ll.setBackgroundResource(R.drawable.bg_shape_buy_sms_package_no_select)

            val flBg: FrameLayout = getView(R.id.flBg)

            // indexOf looks items up by equality and returns the first match. The first item gets
            // 16dp of left padding, the last gets 16dp of right padding, and any other item gets
            // none. In a one-item list the index is 0, so only the left padding applies.
            if (mData.indexOf(item)==0){
                flBg.setPadding(DensityUtil.dip2px(16f).toInt(), 0, 0, 0)
            }else if (mData.indexOf(item)==mData.size-1){
                flBg.setPadding(0,0, DensityUtil.dip2px(16f).toInt(),0)
            }else{
                flBg.setPadding(0, 0, 0, 0)
            }

        }
    }
}
