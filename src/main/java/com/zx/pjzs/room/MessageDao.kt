/*
 * Room data access for MessageDto rows: lists them with the highest id first, counts unread ones
 * since a time, and inserts or updates with replacement.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.zx.pjzs.bean.room.MessageDto

@Dao
interface MessageDao {
    /**
     * Room returns an empty list, not null, for an empty table.
     */
    @Query("SELECT * FROM MessageDto ORDER BY id DESC")
    fun getAllMessage(): MutableList<MessageDto>?

    @Query("SELECT COUNT(*) FROM MessageDto WHERE time >= :time AND un_read =1")
    fun getUnreadCount(time: Long): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetMessage(messageDto: MessageDto)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateMessage(messageDto: MessageDto)
}
