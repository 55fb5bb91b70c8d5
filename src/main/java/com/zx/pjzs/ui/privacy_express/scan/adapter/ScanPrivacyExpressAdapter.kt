/*
 * Binds each scanned privacy-express record into a list row showing the phone, an optional take
 * code with its divider, and the express name with oddNumber. The delete icon is registered as a
 * child click target, so whoever listens for child clicks on the adapter handles the removal.
 */
package com.zx.pjzs.ui.privacy_express.scan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto

class ScanPrivacyExpressAdapter: BaseQuickAdapter<ScanPrivacyExpressDto, BaseViewHolder>(R.layout.scan_privacy_express_phone, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: ScanPrivacyExpressDto?) {
        helper.setText(R.id.tvHistoricalPhone,item?.phone)
        // The take code and its divider show only when the item exists and takeCode is non-empty;
        // a null or empty code hides both.
        if (item!=null&&item.takeCode?.isNotEmpty() == true){
            helper.setVisible(R.id.tvHistoricalArticleNumber,true)
            helper.setVisible(R.id.view_line, true)
            helper.setText(R.id.tvHistoricalArticleNumber,"取件码：${item.takeCode}")
        }else{
            // Passing false to setGone collapses the views entirely rather than leaving blank
            // space, so the row shrinks.
            helper.setGone(R.id.tvHistoricalArticleNumber, false)
            helper.setGone(R.id.view_line, false)
        }
        helper.setText(R.id.tvHistoricalOrderNumber,"${item?.expressName} ${item?.oddNumber}")
        // Only registers the icon; the actual delete is done by the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.iv_delete)
    }

}
