/*
 * Room entity keyed on the phone string, so each phone is a single row.
 */
package com.zx.pjzs.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class QiniuPhoneDto(
    @PrimaryKey
    val phone: String
)
