/*
 * Header row in a multi-type list; it always reports item type 0.
 */
package com.zx.pjzs.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SignTitle(val title: String) : MultiItemEntity {
    override fun getItemType(): Int {
        return 0
    }

}
