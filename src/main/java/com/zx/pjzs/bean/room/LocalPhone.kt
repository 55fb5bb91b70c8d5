/*
 * Room entity for one stored code and phone row, and toOcrDto turns a row into an OcrDto by
 * filling in defaults for null columns.
 */
package com.zx.pjzs.bean.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PhoneNumberInputType

@Entity
data class LocalPhone(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    @ColumnInfo var code: String? = null,
    @ColumnInfo var phone: String? = null,
    @ColumnInfo(name = "is_no_code") var isNoCode: Boolean? = true,
    @ColumnInfo(name = "add_time") var addTime: Long? = 0,
    @ColumnInfo(name = "is_repeat") var isRepeat: Boolean? = false,
    @ColumnInfo(name = "repeat_count") var repeatCount: Int? = 0,
    @ColumnInfo(name = "order_id") var orderId: String? = null,
    @ColumnInfo(name = "show_delete") var showDelete: Boolean? = false,
    @ColumnInfo var type: String? = null
) {
    fun toOcrDto(): OcrDto {
        // Null code and phone become empty strings, and a null isNoCode becomes false even though
        // a new row defaults to true. A null type maps to OCR, and a type that is not a
        // PhoneNumberInputType constant name makes valueOf throw IllegalArgumentException.
        return OcrDto(
            code = code ?: "",
            phone = phone ?: "",
            isNoCode = isNoCode ?: false,
            addTime = addTime ?: 0,
            isRepeat = isRepeat,
            repeatCount = repeatCount,
            orderId = orderId,
            showDelete = showDelete ?: false,
            inputType = PhoneNumberInputType.valueOf(type ?: PhoneNumberInputType.OCR.name)
        )
    }
}
