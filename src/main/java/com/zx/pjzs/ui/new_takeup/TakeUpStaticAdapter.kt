/*
 * Fills each list row from an express entry: Glide loads the icon into the logo image, and the
 * name and count are set as text, with a unit suffix appended to the count.
 */
package com.zx.pjzs.ui.new_takeup

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.TakeReportExpress

class TakeUpStaticAdapter :
    BaseQuickAdapter<TakeReportExpress, BaseViewHolder>(R.layout.item_takeup_static){
    override fun convert(holder: BaseViewHolder, item: TakeReportExpress?) {
        // For a null item nothing is bound, so the row keeps whatever its previous binding showed.
        item?.let {
            Glide.with(mContext)
                .load(it.express_icon)
                .into(holder.getView(R.id.iv_express_logo) as ImageView)
            holder.setText(R.id.tv_express_name,it.express_desc)
            holder.setText(R.id.tv_express_count,it.express_count.toString()+"件")
        }
    }
}
