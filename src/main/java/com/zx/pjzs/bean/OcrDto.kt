/*
 * Parcelable phone entry carrying a code, add time, repeat data and input type. Its identity rests
 * only on the phone number with spaces removed, so "138 0000" and "1380000" count as one entry in
 * sets and maps. It can check itself against the BlackListManage singleton and turn itself into a
 * LocalPhone.
 */
package com.zx.pjzs.bean

import android.os.Parcelable
import com.zx.pjzs.bean.room.LocalPhone
import com.zx.pjzs.util.BlackListManage
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OcrDto(
    var code: String, // 编号
    var phone: String, // 手机号码
    var isNoCode: Boolean = true,
    var addTime: Long = 0, // 添加时间
    var isRepeat: Boolean? = false, // 是否重复
    var repeatCount: Int? = 0, // 重复次数
    var orderId: String? = null,
    var showDelete: Boolean = true, // 显示删除,默认显示
    var inputType: PhoneNumberInputType? = null
) : Parcelable {
    var repeat: Boolean?
        @JvmName("repeat") get() = isRepeat
        @JvmName("repeat") set(value) { isRepeat = value }

    // Two entries are equal when their phone numbers match, ignoring spaces
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // A null other yields a null class here, so it returns false.
        if (other?.javaClass != OcrDto::class.java) return false

        other as OcrDto
        return phone.replace(" ", "") ==
                other.phone.replace(" ", "")
    }

    override fun hashCode(): Int {
        // Hashes the same space-stripped phone that equals compares, so equal entries hash alike.
        return phone.replace(" ", "").hashCode()
    }

    fun isBlack(): Boolean {
        // Unlike equals, passes the raw phone with any spaces left in.
        return BlackListManage.instance().contains(phone)
    }

    fun toLocalPhone(): LocalPhone {
        // The first argument is always 0, and inputType is passed as its enum name, or null when
        // unset.
        return LocalPhone(
            0,
            code,
            phone,
            isNoCode,
            addTime,
            isRepeat,
            repeatCount,
            orderId,
            showDelete,
            inputType?.name
        )
    }
}
