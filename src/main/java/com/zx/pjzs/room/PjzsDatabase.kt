/*
 * Defines the Room database at schema version 5 over six entity tables and hands out one shared
 * instance. Callers reach it through instance(), which builds it on first use, then use each table
 * through its DAO getter. Files at versions 1 to 4 are upgraded step by step by four migrations,
 * each creating one table.
 */
package com.zx.pjzs.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zx.pjzs.bean.BanPhoneDto
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.bean.room.LocalPhone
import com.zx.pjzs.bean.room.MessageDto
import com.zx.pjzs.bean.room.MessageMarkDto
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto

import util.extended.getApplication

/**
 * Raising version needs a matching Migration added in buildDatabase; with none, Room throws when
 * opening an older file, since no destructive fallback is set.
 */
@Database(
    entities = [MessageDto::class, MessageMarkDto::class, BanPhoneDto::class, LocalPhone::class, ScanPrivacyExpressDto::class, QiniuPhoneDto::class],
    version = 5
)
abstract class PjzsDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun messageMarkDao(): MessageMarkDao
    abstract fun banPhoneDao(): BanPhoneDao
    abstract fun localPhoneDao(): LocalPhoneDao
    abstract fun scanPrivacyExpress(): ScanPrivacyExpressDao
    abstract fun qiniuPhoneDao(): QiniuPhoneDao

    companion object {
        /**
         * Volatile so a thread sees an instance fully built by another thread in the
         * double-checked lock below.
         */
        @Volatile
        private var INSTANCE: PjzsDatabase? = null

        /**
         * Each CREATE TABLE here must match the columns Room expects for its entity, or Room's
         * schema check fails on open.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS 'BanPhoneDto' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'date' TEXT,'ban' INTEGER,'count' INTEGER)")
            }

        }


        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS 'LocalPhone' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "'code' TEXT,'phone' TEXT,'is_no_code' INTEGER,'add_time' INTEGER," +
                        "'is_repeat' INTEGER,'repeat_count' INTEGER, 'order_id' TEXT,'show_delete' INTEGER,'type' TEXT)")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS 'ScanPrivacyExpressDto' ('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " 'phone' TEXT,'take_code' TEXT," +
                        "'odd_number' TEXT,'express_name' TEXT,'add_time' INTEGER,'ext1' TEXT,'ext2' TEXT)")

            }
        }

        /**
         * phone is the primary key here, so QiniuPhoneDao's replacing inserts overwrite a row with
         * the same number.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS 'QiniuPhoneDto' ('phone' TEXT PRIMARY KEY NOT NULL)")

            }
        }

        /**
         * Room chains the migrations, so a version 2 file runs 2→3, 3→4 and 4→5 in order before
         * opening.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                PjzsDatabase::class.java, "push.db"
            )
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .build()

        /**
         * The outer null check skips the lock once built; the inner one stops two threads that
         * both saw null from building twice.
         */
        fun instance(): PjzsDatabase {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(getApplication())
                    }
                }
            }
            return INSTANCE!!
        }
    }


}
