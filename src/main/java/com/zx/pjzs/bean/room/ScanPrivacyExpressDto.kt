/*
 * Room entity holding phone, takeCode, oddNumber and expressName; the default id 0 lets Room
 * generate the key on insert, and addTime defaults to epoch milliseconds at construction.
 */
package com.zx.pjzs.bean.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScanPrivacyExpressDto(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    val phone: String?,
    @ColumnInfo(name= "take_code") var takeCode: String?,
    @ColumnInfo(name = "odd_number") var oddNumber: String?,
    @ColumnInfo(name = "express_name") var expressName: String?,
    @ColumnInfo(name = "add_time") val addTime: Long? = System.currentTimeMillis(),
    var ext1: String? = null, //扩展1
    var ext2: String? = null  //扩展2
)
