/*
 * Binds each UrgePhone to a row that shows its phone number and a ticked or unticked image chosen
 * from its select flag.
 */
package com.zx.pjzs.ui.send_records.urge

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.UrgePhone

class UrgeDetailAdapter : BaseQuickAdapter<UrgePhone, BaseViewHolder>(R.layout.urge_detail_layout) {

    override fun convert(helper: BaseViewHolder, item: UrgePhone?) {
        helper.setText(R.id.tv_phone_number, item?.phone)
        // A null item and a false flag both show the unticked image, so every bound row gets an
        // image set.
        if (item?.select == true) {
            helper.getView<ImageView>(R.id.check_send_user).setImageResource(R.drawable.img_check)
        } else {
            helper.getView<ImageView>(R.id.check_send_user).setImageResource(R.drawable.img_no_check)
        }
    }
}
