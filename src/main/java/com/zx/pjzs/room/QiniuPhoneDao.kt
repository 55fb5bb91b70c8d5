/*
 * Room data access for QiniuPhoneDto rows keyed by phone: lists all, finds by last four digits,
 * inserts one or many with replacement.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zx.pjzs.bean.QiniuPhoneDto

@Dao
interface QiniuPhoneDao {
    @Query("SELECT * FROM QiniuPhoneDto")
    fun all(): MutableList<QiniuPhoneDto>

    /**
     * substr(phone, -4) takes the last four characters, so find("5678") matches any number ending
     * in 5678.
     */
    @Query("SELECT * FROM QiniuPhoneDto WHERE substr(phone, -4) = :phone")
    fun find(phone: String): MutableList<QiniuPhoneDto>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetPhone(localPhone: QiniuPhoneDto)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetPhoneList(localPhone: List<QiniuPhoneDto>)


}
