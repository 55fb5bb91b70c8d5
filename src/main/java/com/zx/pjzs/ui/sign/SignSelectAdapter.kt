/*
 * Binds the signature list with two view types and colours the entry whose text equals the current
 * selection.
 */
package com.zx.pjzs.ui.sign

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zx.pjzs.R
import com.zx.pjzs.bean.SignTitle
import com.zx.pjzs.bean.SignaTurDto

class SignSelectAdapter(data: List<MultiItemEntity>,private val selectSign: String)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.sign_select_item)
        addItemType(0, R.layout.sign_select_title)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        // Type 1 is bound as a SignaTurDto, and any other type is bound as a SignTitle.
        when(item?.itemType) {
            1 -> {
                val signTurDto = item as SignaTurDto
                helper.setText(R.id.tvSignContent, signTurDto.signature_content ?: "")
                // Highlighting is decided by plain text equality, so every entry sharing that text
                // is shown in the accent colour.
                if (selectSign == signTurDto.signature_content){
                    helper.setTextColor(R.id.tvSignContent,ContextCompat.getColor(mContext, R.color.colorAccent))
                }else{
                    helper.setTextColor(R.id.tvSignContent,Color.parseColor("#666666"))
                }
            }
            else -> {
                val signTitle = item as SignTitle?
                helper.setText(R.id.tvSignTitle, signTitle?.title ?: "")
            }
        }
    }

}
