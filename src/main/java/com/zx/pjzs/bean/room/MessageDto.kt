package com.zx.pjzs.bean.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MessageDto(
    @PrimaryKey var id: Int,
    @ColumnInfo(name = "message_title") val messageTitle: String?,
    @ColumnInfo(name = "image") val image: String?,
    @ColumnInfo(name = "action") val action: String?,
    @ColumnInfo(name = "un_read") var unRead: Boolean?,
    @ColumnInfo(name = "time") var time: Long?,
)
