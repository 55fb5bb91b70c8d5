/*
 * Parcelable signature row for a multi-type list.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SignaTurDto(val id: String, val signature_content: String) : MultiItemEntity, Parcelable {

    /**
     * Type 1 sets these rows apart from SignTitle headers, which report 0.
     */
    override fun getItemType(): Int {
        return 1
    }


}
