package com.zx.pjzs.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * @Description 会员类型
 */
@Parcelize
data class ScanMemberEntity(
    @SerializedName("member_level")
    var memberLevel: String? = ScanMemberType.EXPERIENCE.name,
    @SerializedName("member_deadline")
    val memberDeadline: String? = null,
    @SerializedName("limit")
    val limit: Int? = 30,
    var cache: Boolean = false
) : Parcelable
