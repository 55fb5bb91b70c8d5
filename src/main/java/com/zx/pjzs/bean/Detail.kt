/*
 * Parcelable record whose equals and hashCode use only id, so two instances with the same id but
 * different content or var flags (showTitle, isSelect, isSelectAll, privacy) count as equal in
 * sets, maps and list lookups.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Detail(
    val content: String,
    val createTime: String,
    val batch_no: String,
    val id: Int, //发布id
    val noticeStatusList: List<NoticeStatus>,
    val sendDate: String,
    val signature: String,
    val takeCode: String,
    val takeNum: String?,
    val targetPhoneNumber: String,
    val templateId: Int,
    val templateTitle: String,
    var showTitle: Boolean = false,
    var isSelect: Boolean = false,
    var isSelectAll: Boolean = false,
    var privacy: Boolean = false
) : Parcelable {

    /**
     * This overrides the data-class equality, so toggling any var flag never changes equality or
     * hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Detail

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

}
