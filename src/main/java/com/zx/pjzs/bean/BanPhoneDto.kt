/*
 * Room entity keyed by id, storing date, ban and count in columns of the same names; every field
 * except id may be null.
 */
package com.zx.pjzs.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BanPhoneDto(
    @PrimaryKey var id: Int,
    @ColumnInfo(name = "date")
    var date: String?,
    @ColumnInfo(name = "ban")
    var ban: Boolean?,
    @ColumnInfo(name = "count")
    var count: Int?
)
