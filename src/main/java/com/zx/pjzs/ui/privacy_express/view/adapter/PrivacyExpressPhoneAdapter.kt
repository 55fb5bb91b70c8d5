/*
 * Binds each scanned privacy-express record to a row showing its phone, an optional pickup code,
 * and expressName with oddNumber. It also registers the delete icon and the pickup-code label as
 * child-click targets, so the screen that owns the adapter handles those taps.
 */
package com.zx.pjzs.ui.privacy_express.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto

class PrivacyExpressPhoneAdapter : BaseQuickAdapter<ScanPrivacyExpressDto, BaseViewHolder>(
    R.layout.privacy_express_phone
) {
    override fun convert(helper: BaseViewHolder, item: ScanPrivacyExpressDto?) {
        helper.setText(R.id.tvHistoricalPhone, item?.phone)
        // The pickup code shows only when it is non-null and non-empty; otherwise setGone with
        // false collapses the label so it takes no space.
        if (item?.takeCode != null && item.takeCode!!.isNotEmpty()) {
            helper.setVisible(R.id.tv_phone_pickup_code, true)
            helper.setText(R.id.tv_phone_pickup_code, item.takeCode.toString())
        } else {
            helper.setGone(R.id.tv_phone_pickup_code, false)
        }
        helper.setText(R.id.tvHistoricalOrderNumber, "${item?.expressName} ${item?.oddNumber}")
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.tv_phone_pickup_code)
    }
}
