/*
 * Room entity keeping a read flag and time per id; ids are caller-supplied, not generated.
 */
package com.zx.pjzs.bean.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MessageMarkDto(
    @PrimaryKey var id: Int,
    @ColumnInfo(name = "time") val time: Long?,
    @ColumnInfo(name = "un_read") var unRead: Boolean?
)
