/*
 * Room data access for LocalPhone rows grouped by a type string: lists one type, inserts with
 * replacement on key conflict, deletes a row, or clears rows.
 */
package com.zx.pjzs.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zx.pjzs.bean.room.LocalPhone

@Dao
interface LocalPhoneDao {
    @Query("SELECT * FROM LocalPhone WHERE type= :type")
    fun getLocalPhones(type: String): MutableList<LocalPhone>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insetPhone(localPhone: LocalPhone)

    @Delete
    fun deletePhone(localPhone: LocalPhone)

    /**
     * Removes rows of every type, unlike clearAllForType.
     */
    @Query("DELETE FROM LocalPhone")
    fun clearAll()

    @Query("DELETE FROM LocalPhone WHERE  type= :type")
    fun clearAllForType(type: String)
}
