/*
 * Holds a phone number with its take fields; @Parcelize generates the Parcelable code for passing
 * it between Android components.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneNumber(
    val id: Int?,
    val phone_number: String?,
    val take_code: String?,
    val take_num: String?
) : Parcelable
