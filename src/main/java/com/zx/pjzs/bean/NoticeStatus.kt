/*
 * Parcelable holder of a status, its description and a mutable type, all nullable.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NoticeStatus(
    val status: String? = null,
    val desc: String? = null,
    var type: String? = null
) : Parcelable
