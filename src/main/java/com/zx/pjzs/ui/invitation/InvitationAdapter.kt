/*
 * Binds each ReceiveRecord into a list row showing the user and type text. The register flag picks
 * the award label, its text colour and its background.
 */
package com.zx.pjzs.ui.invitation

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.ReceiveRecord

class InvitationAdapter : BaseQuickAdapter<ReceiveRecord, BaseViewHolder>(R.layout.invitation_home_item) {

    override fun convert(helper: BaseViewHolder, item: ReceiveRecord?) {
        helper.setText(R.id.tvTitle, item?.user_desc)
        // A null item or a register value that is null or false falls to the unregistered style.
        if (item?.register == true) {
            helper.setText(R.id.tvAwardDesc, "查看奖励")
            helper.setTextColor(
                R.id.tvAwardDesc,
                Color.parseColor("#ffffff")
            )
            helper.setBackgroundRes(R.id.tvAwardDesc, R.drawable.invitation_reg_bg)
        } else {
            helper.setText(R.id.tvAwardDesc, "查看详情")
            helper.setTextColor(
                R.id.tvAwardDesc,
                Color.parseColor("#ff0000")
            )
            helper.setBackgroundRes(R.id.tvAwardDesc, R.drawable.invitation_un_reg_bg)
        }
        helper.setText(R.id.tvType, item?.type_desc)
    }

}
