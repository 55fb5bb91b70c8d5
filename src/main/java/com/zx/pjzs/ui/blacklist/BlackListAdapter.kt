/*
 * Binds each blacklist entry's phone number into a row and registers the row's delete icon for
 * child clicks, which the owning list handles.
 */
package com.zx.pjzs.ui.blacklist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.BlackItemDto

class BlackListAdapter : BaseQuickAdapter<BlackItemDto, BaseViewHolder>(R.layout.black_list_item) {

    override fun convert(helper: BaseViewHolder, item: BlackItemDto?) {
        helper.setText(R.id.tv_phone_number, item?.phone)
        helper.addOnClickListener(R.id.img_delete_phone)
    }
}
