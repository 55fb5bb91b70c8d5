/*
 * Room data access for ScanPrivacyExpressDto rows: look up by odd_number, list highest id first,
 * insert, update, delete one, or clear all.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.zx.pjzs.bean.room.ScanPrivacyExpressDto

@Dao
interface ScanPrivacyExpressDao {
    /**
     * Returns null when nothing matches; if several rows share odd_number, only one comes back.
     */
    @Query("SELECT * FROM ScanPrivacyExpressDto WHERE odd_number = :oddNumber")
    fun get(oddNumber: String): ScanPrivacyExpressDto?

    @Query("SELECT * FROM ScanPrivacyExpressDto ORDER BY id DESC")
    fun getALl(): MutableList<ScanPrivacyExpressDto>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(express: ScanPrivacyExpressDto):Long

    /**
     * Matches rows by primary key; an entity whose key is absent changes nothing.
     */
    @Update
    fun update(express: ScanPrivacyExpressDto)
    @Update
    fun updateList(express: List<ScanPrivacyExpressDto>)

    @Delete
    fun delete(express: ScanPrivacyExpressDto)

    @Query("DELETE FROM ScanPrivacyExpressDto")
    fun clearAll()
}
