/*
 * Pairs a name with a list of SignaTurDto, and @Parcelize generates the Parcelable code.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OtherList(
    val list: List<SignaTurDto>, // 多个签名的列表
    val name: String
) : Parcelable
