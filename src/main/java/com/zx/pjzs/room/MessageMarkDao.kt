/*
 * Room access for a single MessageMarkDto row: reads the first row or null, and saves by
 * insert-with-replace.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zx.pjzs.bean.room.MessageMarkDto

@Dao
interface MessageMarkDao {
    @Query("SELECT * FROM MessageMarkDto LIMIT 1")
    fun getMark(): MessageMarkDto?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateMark(messageMarkDto: MessageMarkDto)
}
