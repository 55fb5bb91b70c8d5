/*
 * Bundles a phone number with its pickup code, number, entry time and optional content, tip and
 * input type for parceling, and compares instances by phone number alone.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *
 * 发送验证码
 * @Description 发送验证码
 */
@Parcelize
data class Send(
    val phoneNumber: String,
    var take_code: String,
    var actualContent: String? = null,
    var tip: String? = null,
    var entryTime: Long,
    val take_num: String,
    val inputType: PhoneNumberInputType? = null
) : Parcelable {
    /**
     * Equality ignores every field but phoneNumber, so two Sends with different codes or times
     * still match, and a HashSet keeps only one Send per number.
     */
    override fun equals(other: Any?) =
        if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else {
            phoneNumber == (other as Send).phoneNumber
        }

    /**
     * 根据手机号的唯一性
     */
    override fun hashCode(): Int {
        // This must hash the same field equals compares, or equal Sends could land in different
        // hash buckets.
        return phoneNumber.hashCode()
    }
}
