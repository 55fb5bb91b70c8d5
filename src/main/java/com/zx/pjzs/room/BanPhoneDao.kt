/*
 * Room data access for BanPhoneDto rows: looks one up by its date string, and inserts or updates
 * rows, replacing a row on key conflict.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.zx.pjzs.bean.BanPhoneDto

@Dao
interface BanPhoneDao {
    /**
     * Returns null when no row has that date; if several rows share it, which one comes back is
     * not defined.
     */
    @Query("SELECT * FROM BanPhoneDto WHERE date == :date LIMIT 1")
    fun getTodayBanInfo(date: String): BanPhoneDto?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetMessage(phoneDto: BanPhoneDto)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessage(phoneDto: BanPhoneDto)

}
